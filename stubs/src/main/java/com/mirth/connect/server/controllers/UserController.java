// Stand-in for the Mirth server's UserController: local users kept in memory by username, in
// place of the server's database.
package com.mirth.connect.server.controllers;

import com.mirth.connect.client.core.ControllerException;
import com.mirth.connect.model.User;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserController {
    private final Map<String, User> users = new ConcurrentHashMap<>();

    /** Looks a user up by username; ids are not kept here. */
    public User getUser(Integer userId, String userName) throws ControllerException {
        return users.get(userName);
    }

    public void updateUser(User user) throws ControllerException {
        users.put(user.getUsername(), user);
    }
}
