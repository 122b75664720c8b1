/*
 * Registers the Cognito settings tab with the administrator client. The constructor first asks the
 * server servlet for a license check and aborts on a FAILURE result. Otherwise it builds a single
 * CognitoSettingsPanel, which getSettingsPanel then returns. The start, stop and reset hooks do
 * nothing.
 */
package com.dorreto.mirth.plugins.auth.cognito;

import com.kaurpalang.mirth.annotationsplugin.annotation.MirthClientClass;
import com.mirth.connect.client.core.ClientException;
import com.mirth.connect.client.ui.AbstractSettingsPanel;
import com.mirth.connect.client.ui.PlatformUI;
import com.mirth.connect.plugins.SettingsPanelPlugin;
import com.mirth.connect.util.ConnectionTestResponse;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@MirthClientClass
public class CognitoSettingsPanelPlugin extends SettingsPanelPlugin {
    private final Logger logger = LoggerFactory.getLogger(CognitoSettingsPanelPlugin.class);
    private CognitoSettingsPanel cognitoSettingsPanel = null;

    /**
     * SneakyThrows lets the checked ClientException thrown below leave the constructor without
     * being declared.
     */
    @SneakyThrows
    public CognitoSettingsPanelPlugin(String name) {
        super(name);

        final CognitoAuthenticatorServletInterface servlet = PlatformUI.MIRTH_FRAME.mirthClient.getServlet(CognitoAuthenticatorServletInterface.class);
        final ConnectionTestResponse response = servlet.licenseCheck();
        // Only a FAILURE result stops the plugin; any other response type lets construction go on.
        if (response.getType().equals(ConnectionTestResponse.Type.FAILURE)) {
            throw new ClientException(getPluginPointName() + " - Unable to start plugin because of failed license check");
        }
        try {
            // The panel receives this plugin so that its loads and saves go through
            // getPropertiesFromServer and setPropertiesToServer.
            cognitoSettingsPanel = new CognitoSettingsPanel("Cognito", this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public AbstractSettingsPanel getSettingsPanel() {
        return cognitoSettingsPanel;
    }

    @Override
    public String getPluginPointName() {
        return CognitoSettingsPanel.PLUGIN_NAME;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void reset() {
    }
}
