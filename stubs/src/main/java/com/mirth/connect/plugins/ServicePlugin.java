// Stand-in for the Mirth server's ServicePlugin: a server plugin with settings that the server
// initialises, updates, starts and stops.
package com.mirth.connect.plugins;

import com.mirth.connect.model.ExtensionPermission;

import java.util.Map;
import java.util.Properties;

public interface ServicePlugin {
    String getPluginPointName();

    Properties getDefaultProperties();

    ExtensionPermission[] getExtensionPermissions();

    void init(Properties properties);

    void update(Properties properties);

    void start();

    void stop();

    Map<String, Object> getObjectsForSwaggerExamples();
}
