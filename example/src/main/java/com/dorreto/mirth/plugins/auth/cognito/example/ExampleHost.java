/*
 * Runs the server side of the plug-in and then its Administrator tab, in one process. Settings
 * start from the plugin's defaults, optionally overlaid from a properties file, and feed both
 * halves. The server plugin receives them through init, and the stub Client stores them under the
 * plugin point name for the settings tab to load. Each half catches and prints its own failure, so
 * a refused licence on the server still lets the Administrator half run.
 */
package com.dorreto.mirth.plugins.auth.cognito.example;

import com.dorreto.mirth.plugins.auth.cognito.CognitoAuthenticatorPlugin;
import com.dorreto.mirth.plugins.auth.cognito.CognitoAuthenticatorServlet;
import com.dorreto.mirth.plugins.auth.cognito.CognitoAuthenticatorServletInterface;
import com.dorreto.mirth.plugins.auth.cognito.CognitoSettingsPanel;
import com.dorreto.mirth.plugins.auth.cognito.CognitoSettingsPanelPlugin;
import com.mirth.connect.client.core.Client;
import com.mirth.connect.client.ui.Frame;
import com.mirth.connect.client.ui.PlatformUI;
import com.mirth.connect.model.LoginStatus;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import javax.swing.JFrame;

/**
 * Does what the Mirth host does with this plug-in, and no more: the server initialises and starts
 * the authorization plugin and asks it about a login; the Administrator loads the settings plugin
 * and shows its tab. Arguments: [settings.properties [username password]].
 */
public class ExampleHost {
    public static void main(String[] args) throws Exception {
        CognitoAuthenticatorPlugin serverPlugin = new CognitoAuthenticatorPlugin();
        Properties settings = serverPlugin.getDefaultProperties();
        if (args.length > 0) {
            // Keys in the file replace the defaults of the same name; defaults for keys the file
            // lacks stay.
            try (Reader reader = Files.newBufferedReader(Paths.get(args[0]))) {
                settings.load(reader);
            }
        }
        try {
            // init comes before start. A licence refusal thrown here skips start and the login,
            // and is printed below.
            serverPlugin.init(settings);
            serverPlugin.start();
            // A login is tried only when both a username and a password are given, that is, with
            // three arguments.
            if (args.length > 2) {
                LoginStatus status = serverPlugin.authorizeUser(args[1], args[2]);
                System.out.println("Login of " + args[1] + ": "
                        + (status == null ? "left to Mirth's local authentication" : status.getStatus() + " " + status.getMessage()));
            }
        } catch (Exception e) {
            System.out.println("Server: " + e.getMessage());
        }

        Client client = new Client();
        // The servlet is called in-process through the stub Client, with no request or security
        // context.
        client.putServlet(CognitoAuthenticatorServletInterface.class, new CognitoAuthenticatorServlet(null, null));
        client.setPluginProperties(serverPlugin.getPluginPointName(), settings);
        // The frame and its client must be in place before the settings plugin is built, since
        // SettingsPanelPlugin loads and saves through PlatformUI.MIRTH_FRAME.mirthClient.
        PlatformUI.MIRTH_FRAME = new Frame();
        PlatformUI.MIRTH_FRAME.mirthClient = client;
        try {
            CognitoSettingsPanelPlugin clientPlugin = new CognitoSettingsPanelPlugin(CognitoSettingsPanel.PLUGIN_NAME);
            JFrame window = new JFrame(CognitoSettingsPanel.PLUGIN_NAME);
            window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            window.add(clientPlugin.getSettingsPanel());
            window.pack();
            window.setVisible(true);
            // Refreshed after the window is shown, so the tab loads the settings stored in the
            // client above.
            clientPlugin.getSettingsPanel().doRefresh();
        } catch (Exception e) {
            System.out.println("Administrator: " + e.getMessage());
        }
    }
}
