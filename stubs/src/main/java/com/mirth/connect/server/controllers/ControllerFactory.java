// Stand-in for the Mirth server's ControllerFactory: one factory, handing out one controller of
// each kind.
package com.mirth.connect.server.controllers;

public class ControllerFactory {
    private static final ControllerFactory FACTORY = new ControllerFactory();

    private final UserController userController = new UserController();
    private final ConfigurationController configurationController = new ConfigurationController();

    public static ControllerFactory getFactory() {
        return FACTORY;
    }

    public UserController createUserController() {
        return userController;
    }

    public ConfigurationController createConfigurationController() {
        return configurationController;
    }
}
