/*
 * Calls the Cognito servlet's connection test and licence check directly, in-process, against the
 * local user pool. The pool and app client ids come from system properties. A successful test
 * names the app client, and each failure starts with the same prefix and carries the error.
 */
package com.dorreto.mirth.plugins.auth.cognito;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mirth.connect.util.ConnectionTestResponse;

import org.junit.jupiter.api.Test;

class CognitoAuthenticatorServletTest {
    /**
     * Null when the property is unset; the servlet then gets a null pool or app id.
     */
    private static final String POOL = System.getProperty("cognito.userPoolId");
    private static final String APP = System.getProperty("cognito.appClientId");

    private final CognitoAuthenticatorServlet servlet = new CognitoAuthenticatorServlet(null, null);

    @Test
    void connectionTestNamesTheAppClient() {
        // Arguments in order: region, pool id, app client id, access key id, secret.
        ConnectionTestResponse response = servlet.testConnection("us-east-1", POOL, APP, "AKIDLOCAL", "local-secret");
        assertEquals(ConnectionTestResponse.Type.SUCCESS, response.getType());
        assertEquals("Successfully connected to User Pool. App Client Name: Mirth Administrator", response.getMessage());
    }

    /** An unknown app client, a blank region, and blank keys with no default credentials here. */
    @Test
    void connectionTestReportsFailures() {
        // Each row gives a region, an app client id, and a key value used as both key id and
        // secret.
        for (String[] args : new String[][] {{"us-east-1", "unknown", "AKIDLOCAL"}, {"", APP, "AKIDLOCAL"}, {"us-east-1", APP, ""}}) {
            ConnectionTestResponse response = servlet.testConnection(args[0], POOL, args[1], args[2], args[2]);
            // The failure message is the assertion's text, so a failing row shows the servlet's
            // error.
            assertEquals(ConnectionTestResponse.Type.FAILURE, response.getType(), response.getMessage());
            assertTrue(response.getMessage().startsWith("Unable to connect to Cognito User Application. Error:"));
        }
    }

    @Test
    void licenceCheckFails() {
        ConnectionTestResponse response = servlet.licenseCheck();
        assertEquals(ConnectionTestResponse.Type.FAILURE, response.getType());
        // The servlet's own text; the plugins' refusal messages are longer and name the plugin.
        assertEquals("Failed license check", response.getMessage());
    }
}
