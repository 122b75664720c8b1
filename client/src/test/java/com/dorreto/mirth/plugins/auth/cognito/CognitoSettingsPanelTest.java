/*
 * Drives the Cognito settings tab in-process. Each test swaps in a Frame that records alerts, the
 * Save flag and the end of background work, and a Client that holds the servlet and the stored
 * plugin properties. Tests load properties into the client and call doRefresh or doSave. They then
 * wait on a semaphore that the frame's stopWorking releases, so assertions run only after the
 * panel's background work has ended. Controls are found by walking the Swing tree, except the
 * enable button that the panel exposes.
 */
package com.dorreto.mirth.plugins.auth.cognito;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mirth.connect.client.core.Client;
import com.mirth.connect.client.ui.AbstractSettingsPanel;
import com.mirth.connect.client.ui.Frame;
import com.mirth.connect.client.ui.PlatformUI;
import com.mirth.connect.plugins.SettingsPanelPlugin;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.DefaultButtonModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The panel built as CognitoSettingsPanelPlugin builds it once the licence check has passed, with
 * the real servlet in the Administrator's Client.
 */
class CognitoSettingsPanelTest {
    /**
     * Stands in for the server: the panel's loads and saves land in this client's map of plugin
     * properties, keyed by plugin name.
     */
    private final Client client = new Client();
    /**
     * Every message the panel shows through alertInformation, in the order shown. Both the success
     * and the failure of a connection test arrive here.
     */
    private final List<String> alerts = new ArrayList<>();
    /**
     * Starts with no permits and gains one each time the panel calls stopWorking, so a successful
     * tryAcquire proves that one piece of background work has ended.
     */
    private final Semaphore workDone = new Semaphore(0);
    /**
     * The last value the panel passed to setSaveEnabled on the frame.
     */
    private boolean saveEnabled;
    private CognitoSettingsPanel panel;

    @BeforeEach
    void setUp() throws Exception {
        // Set on PlatformUI before the panel is built. The overrides replace the stub's printing
        // and empty bodies with recording.
        PlatformUI.MIRTH_FRAME = new Frame() {
            @Override
            public void alertInformation(Object parent, String message) {
                alerts.add(message);
            }

            @Override
            public void stopWorking(String workingId) {
                workDone.release();
            }

            @Override
            public void setSaveEnabled(boolean enabled) {
                saveEnabled = enabled;
            }
        };
        PlatformUI.MIRTH_FRAME.mirthClient = client;
        client.putServlet(CognitoAuthenticatorServletInterface.class, new CognitoAuthenticatorServlet(null, null));
        // getSettingsPanel returns the panel field, which is assigned only after this constructor
        // call returns, so any call made during construction would get null. The lifecycle methods
        // are empty because no test drives them.
        panel = new CognitoSettingsPanel("Cognito", new SettingsPanelPlugin(CognitoSettingsPanel.PLUGIN_NAME) {
            @Override
            public AbstractSettingsPanel getSettingsPanel() {
                return panel;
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
        });
    }

    /**
     * Builds a fresh copy on each call, so a test may edit it and still compare against an
     * untouched one. If cognito.userPoolId or cognito.appClientId is unset, setProperty throws
     * NullPointerException, since Properties rejects null values.
     */
    private static Properties saved() {
        Properties properties = new Properties();
        properties.setProperty(CognitoSettingsPanel.COGNITO_ENABLED, "true");
        properties.setProperty(CognitoSettingsPanel.COGNITO_FALLBACK_TO_LOCAL, "true");
        properties.setProperty(CognitoSettingsPanel.COGNITO_AWS_REGION, "eu-west-1");
        properties.setProperty(CognitoSettingsPanel.COGNITO_USERPOOL_ID, System.getProperty("cognito.userPoolId"));
        properties.setProperty(CognitoSettingsPanel.COGNITO_APP_ID, System.getProperty("cognito.appClientId"));
        properties.setProperty(CognitoSettingsPanel.COGNITO_AWS_CLIENT_ID, "AKIDLOCAL");
        properties.setProperty(CognitoSettingsPanel.COGNITO_AWS_CLIENT_SECRET, "local-secret");
        return properties;
    }

    /**
     * Stores the properties under the plugin name, asks the panel to reload, and waits up to ten
     * seconds for its stopWorking. The assertion fails, rather than hangs, if the work never
     * finishes.
     */
    private void refresh(Properties properties) throws Exception {
        client.setPluginProperties(CognitoSettingsPanel.PLUGIN_NAME, properties);
        panel.doRefresh();
        assertTrue(workDone.tryAcquire(10, TimeUnit.SECONDS));
    }

    /**
     * Collects controls depth first, in the order Swing holds them. A button, text component or
     * combo box is taken whole and not searched, so a combo box's own arrow button is never
     * listed; any other container is searched.
     */
    private static List<Component> controls(Container container) {
        List<Component> controls = new ArrayList<>();
        for (Component c : container.getComponents()) {
            if (c instanceof AbstractButton || c instanceof JTextComponent || c instanceof JComboBox) {
                controls.add(c);
            } else if (c instanceof Container) {
                controls.addAll(controls((Container) c));
            }
        }
        return controls;
    }

    @Test
    void refreshShowsTheSavedSettingsAndSaveStoresThem() throws Exception {
        refresh(saved());
        // Properties compares as a Hashtable, so every key and value must match, with nothing
        // extra.
        assertEquals(saved(), panel.getProperties());

        // Emptied first, so finding the saved values afterwards proves that doSave wrote them.
        client.setPluginProperties(CognitoSettingsPanel.PLUGIN_NAME, new Properties());
        assertTrue(panel.doSave());
        // The save's work ends with stopWorking; waiting for that permit keeps the next check from
        // racing the write.
        assertTrue(workDone.tryAcquire(10, TimeUnit.SECONDS));
        assertEquals(saved(), client.getPluginProperties(CognitoSettingsPanel.PLUGIN_NAME));
    }

    @Test
    void missingKeysGiveDefaultsAndKeepTheRegion() throws Exception {
        refresh(saved());
        // A second refresh with no keys: booleans read as false and text fields as empty. The
        // region stays eu-west-1 from the first refresh rather than taking a default, which is why
        // the first refresh is needed.
        refresh(new Properties());
        Properties expected = new Properties();
        expected.setProperty(CognitoSettingsPanel.COGNITO_ENABLED, "false");
        expected.setProperty(CognitoSettingsPanel.COGNITO_FALLBACK_TO_LOCAL, "false");
        expected.setProperty(CognitoSettingsPanel.COGNITO_AWS_REGION, "eu-west-1");
        for (String key : new String[] {CognitoSettingsPanel.COGNITO_USERPOOL_ID, CognitoSettingsPanel.COGNITO_APP_ID,
                CognitoSettingsPanel.COGNITO_AWS_CLIENT_ID, CognitoSettingsPanel.COGNITO_AWS_CLIENT_SECRET}) {
            expected.setProperty(key, "");
        }
        assertEquals(expected, panel.getProperties());
    }

    @Test
    void enableNoGreysEveryCognitoControlButTheEnableButtons() {
        // The no button has no field here, so it is found as the first member of
        // enableYesMirthRB's ButtonGroup other than that button.
        AbstractButton enableNo = Collections.list(((DefaultButtonModel) panel.enableYesMirthRB.getModel()).getGroup().getElements())
                .stream().filter(b -> b != panel.enableYesMirthRB).findFirst().get();
        enableNo.doClick();
        for (Component c : controls(panel)) {
            // Enabled is expected only for the two enable buttons; the component's toString names
            // a failing control.
            assertEquals(c == enableNo || c == panel.enableYesMirthRB, c.isEnabled(), c.toString());
        }
        panel.enableYesMirthRB.doClick();
        for (Component c : controls(panel)) {
            assertTrue(c.isEnabled(), c.toString());
        }
    }

    @Test
    void testConnectionAlertsTheServletsAnswerForTheValuesOnScreen() throws Exception {
        // The first JButton in depth-first order is taken to be the connection test button.
        AbstractButton testConnection = (AbstractButton) controls(panel).stream().filter(c -> c instanceof JButton).findFirst().get();
        Properties onScreen = saved();
        // us-east-1 is the region CognitoAuthenticatorServletTest connects with, so this first
        // test succeeds.
        onScreen.setProperty(CognitoSettingsPanel.COGNITO_AWS_REGION, "us-east-1");
        refresh(onScreen);
        // An edit on screen enables Save, and testing it must not drop that edit.
        panel.setSaveEnabled(true);
        testConnection.doClick();
        assertTrue(saveEnabled);
        // A blank region is one of the failures CognitoAuthenticatorServletTest expects, so this
        // second test adds an error alert.
        onScreen.setProperty(CognitoSettingsPanel.COGNITO_AWS_REGION, "");
        refresh(onScreen);
        testConnection.doClick();

        // Alerts come in click order: first the success naming the app client, then the failure.
        assertEquals("Successfully connected to User Pool. App Client Name: Mirth Administrator", alerts.get(0));
        assertTrue(alerts.get(1).startsWith("Unable to connect to Cognito User Application. Error:"), alerts.get(1));
    }
}
