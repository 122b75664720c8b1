/*
 * Checks that constructing the Administrator's Cognito settings plugin fails with the licence
 * refusal as a ClientException. The frame, its client and the servlet are put in place first, as a
 * host would before loading the plugin.
 */
package com.dorreto.mirth.plugins.auth.cognito;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mirth.connect.client.core.Client;
import com.mirth.connect.client.core.ClientException;
import com.mirth.connect.client.ui.Frame;
import com.mirth.connect.client.ui.PlatformUI;

import org.junit.jupiter.api.Test;

class CognitoSettingsPanelPluginTest {
    @Test
    void startIsRefusedByTheLicenceCheck() {
        PlatformUI.MIRTH_FRAME = new Frame();
        PlatformUI.MIRTH_FRAME.mirthClient = new Client();
        // The servlet takes a null request and context, which the stub MirthServlet ignores. Its
        // licenseCheck is the one that answers failure in CognitoAuthenticatorServletTest.
        PlatformUI.MIRTH_FRAME.mirthClient.putServlet(CognitoAuthenticatorServletInterface.class, new CognitoAuthenticatorServlet(null, null));

        ClientException e = assertThrows(ClientException.class, () -> new CognitoSettingsPanelPlugin(CognitoSettingsPanel.PLUGIN_NAME));
        assertEquals("Cognito Authenticator - Unable to start plugin because of failed license check", e.getMessage());
    }
}
