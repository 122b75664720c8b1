// Stand-in for the Mirth Administrator's connection to the Mirth server. The real one reaches the
// server's servlets over REST; here the host puts each servlet in and calls go to it in-process.
// It keeps each plugin's properties by plugin name, as the server would.
package com.mirth.connect.client.core;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class Client {
    private final Map<Class<?>, Object> servlets = new ConcurrentHashMap<>();
    private final Map<String, Properties> pluginProperties = new ConcurrentHashMap<>();

    public <T> void putServlet(Class<T> servletInterface, T servlet) {
        servlets.put(servletInterface, servlet);
    }

    public <T> T getServlet(Class<T> servletInterface) {
        return servletInterface.cast(servlets.get(servletInterface));
    }

    public Properties getPluginProperties(String pluginName) throws ClientException {
        return pluginProperties.get(pluginName);
    }

    public void setPluginProperties(String pluginName, Properties properties) throws ClientException {
        pluginProperties.put(pluginName, properties);
    }
}
