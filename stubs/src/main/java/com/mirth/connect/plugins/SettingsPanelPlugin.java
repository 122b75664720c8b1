// Stand-in for the Mirth Administrator's SettingsPanelPlugin: a client plugin that adds a settings
// tab and loads and saves its properties on the server under its plugin point name.
package com.mirth.connect.plugins;

import com.mirth.connect.client.core.ClientException;
import com.mirth.connect.client.ui.AbstractSettingsPanel;
import com.mirth.connect.client.ui.PlatformUI;

import java.util.Properties;

public abstract class SettingsPanelPlugin {
    /**
     * The name is ignored in this stub; the real plugin keeps it as its plugin name.
     */
    public SettingsPanelPlugin(String name) {
    }

    public abstract AbstractSettingsPanel getSettingsPanel();

    public abstract String getPluginPointName();

    public abstract void start();

    public abstract void stop();

    public abstract void reset();

    public Properties getPropertiesFromServer() throws ClientException {
        return PlatformUI.MIRTH_FRAME.mirthClient.getPluginProperties(getPluginPointName());
    }

    public void setPropertiesToServer(Properties properties) throws ClientException {
        PlatformUI.MIRTH_FRAME.mirthClient.setPluginProperties(getPluginPointName(), properties);
    }
}
