// Stand-in for the Mirth server's ConfigurationController: only this server's id, new each run.
package com.mirth.connect.server.controllers;

import java.util.UUID;

public class ConfigurationController {
    private final String serverId = UUID.randomUUID().toString();

    public String getServerId() {
        return serverId;
    }
}
