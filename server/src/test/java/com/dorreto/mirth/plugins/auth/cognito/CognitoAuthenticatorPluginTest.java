/*
 * Exercises the server-side authorization plugin against a local Cognito user pool whose ids
 * arrive as system properties. Most tests skip init, which refuses to start because the licence
 * check fails, and configure the plugin through its setters instead. Each test then calls
 * authorizeUser and reads the LoginStatus: SUCCESS, FAIL, or null, which leaves the login to
 * Mirth. The tests also check the local user created on success, that sockets are closed, and how
 * boolean settings are parsed.
 */
package com.dorreto.mirth.plugins.auth.cognito;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mirth.connect.client.core.ClientException;
import com.mirth.connect.model.LoginStatus;
import com.mirth.connect.model.User;
import com.mirth.connect.server.controllers.ControllerFactory;
import com.mirth.connect.server.controllers.UserController;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import software.amazon.awssdk.regions.Region;

/**
 * The user pool, app client and users come from the cognito-local seed in stubs/.
 */
class CognitoAuthenticatorPluginTest {
    /**
     * This user and password sign in successfully in the seeded pool.
     */
    private static final String USER = "admin@example.com";
    private static final String PASSWORD = "Right-Pass-1";

    /** The plugin as init configures it once the licence check has passed. */
    private static CognitoAuthenticatorPlugin configured(boolean fallback) {
        CognitoAuthenticatorPlugin plugin = new CognitoAuthenticatorPlugin();
        plugin.setCognitoEnabled(true);
        plugin.setFallbackToLocalAuthentication(fallback);
        // The region the seeded pool answers in; the servlet test uses the same one.
        plugin.setRegion(Region.US_EAST_1);
        plugin.setAwsUserpoolId(System.getProperty("cognito.userPoolId"));
        plugin.setCognitoAppId(System.getProperty("cognito.appClientId"));
        return plugin;
    }

    @Test
    void startIsRefusedByTheLicenceCheck() {
        CognitoAuthenticatorPlugin plugin = new CognitoAuthenticatorPlugin();
        Properties defaults = plugin.getDefaultProperties();
        // Properties is a Map, so this compares all seven keys and their values exactly: Cognito
        // off, fallback on, us-east-1, and every id and key blank.
        assertEquals(Map.of(Constants.COGNITO_ENABLED, "false", Constants.COGNITO_FALLBACK_TO_LOCAL, "true",
                Constants.COGNITO_AWS_REGION, "us-east-1", Constants.COGNITO_APP_ID, "", Constants.COGNITO_USERPOOL_ID, "",
                Constants.COGNITO_AWS_CLIENT_ID, "", Constants.COGNITO_AWS_CLIENT_SECRET, ""), defaults);

        String refusal = "Cognito Authenticator - Unable to start plugin because of failed license check";
        assertEquals(refusal, assertThrows(ClientException.class, () -> plugin.init(defaults)).getMessage());
        // update refuses with the same message as init.
        assertEquals(refusal, assertThrows(ClientException.class, () -> plugin.update(defaults)).getMessage());
    }

    @Test
    void rightPasswordSucceedsAndKeepsOneLocalUser() throws Exception {
        // The factory's single UserController, where the plugin is expected to record local users.
        UserController users = ControllerFactory.getFactory().createUserController();
        CognitoAuthenticatorPlugin plugin = configured(false);

        assertEquals(LoginStatus.Status.SUCCESS, plugin.authorizeUser(USER, PASSWORD).getStatus());
        // The first successful login leaves a local user under the Cognito username.
        User created = users.getUser(null, USER);
        assertNotNull(created);
        assertEquals(LoginStatus.Status.SUCCESS, plugin.authorizeUser(USER, PASSWORD).getStatus());
        // The second login must reuse that user. The stub controller returns the very object it
        // stored, so assertSame fails if the plugin stored a new one.
        assertSame(created, users.getUser(null, USER));
    }

    @Test
    void staticAwsKeysReachCognito() {
        CognitoAuthenticatorPlugin plugin = configured(false);
        // Explicit access key and secret instead of default credentials; the local pool accepts
        // these values.
        plugin.setAwsClientId("AKIDLOCAL");
        plugin.setAwsClientSecret("local-secret");
        assertEquals(LoginStatus.Status.SUCCESS, plugin.authorizeUser(USER, PASSWORD).getStatus());
    }

    @Test
    void disabledLeavesTheLoginToMirth() {
        CognitoAuthenticatorPlugin plugin = configured(false);
        // Turned off after configuring, so nothing else differs from a login that would succeed.
        plugin.setCognitoEnabled(false);
        assertNull(plugin.authorizeUser(USER, PASSWORD));
    }

    @Test
    void wrongPasswordFailsUnlessFallbackIsOn() {
        assertEquals(LoginStatus.Status.FAIL, configured(false).authorizeUser(USER, "Wrong-Pass-1").getStatus());
        // With fallback on, the wrong password yields null, so Mirth tries its own local password
        // next.
        assertNull(configured(true).authorizeUser(USER, "Wrong-Pass-1"));
    }

    /** Each login closes its SDK client, so no connection to Cognito stays open. */
    @Test
    void loginsLeaveNoConnectionOpen() throws IOException {
        // Counted before and after three failing logins; any client left open would raise the
        // count.
        long before = openSockets();
        for (int i = 0; i < 3; i++) {
            configured(false).authorizeUser(USER, "Wrong-Pass-1");
        }
        assertEquals(before, openSockets());
    }

    /**
     * Counts this process's open sockets by reading /proc/self/fd, which exists only on Linux.
     * Elsewhere Files.list throws and the test errors.
     */
    private static long openSockets() throws IOException {
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    // A descriptor can close between listing and reading its link; that throws,
                    // and the descriptor is counted as no socket.
                    return Files.readSymbolicLink(fd).toString().startsWith("socket:");
                } catch (IOException e) {
                    return false;
                }
            }).count();
        }
    }

    @Test
    void challengeFailsWithNoMessage() {
        // This seeded user has a temporary password, so Cognito answers with a challenge rather
        // than tokens. The login fails and carries no message.
        LoginStatus status = configured(false).authorizeUser("newcomer@example.com", "Temp-Pass-1");
        assertEquals(LoginStatus.Status.FAIL, status.getStatus());
        assertNull(status.getMessage());
    }

    @Test
    void onlyTrueOrYesCountAsTrue() {
        // Matching ignores case. Only the words true and yes count; null, digits, on and false do
        // not.
        for (String s : new String[] {"true", "TRUE", "yes", "Yes"}) {
            assertTrue(CognitoAuthenticatorPlugin.isBooleanTrue(s), s);
        }
        for (String s : new String[] {null, "1", "on", "false"}) {
            assertFalse(CognitoAuthenticatorPlugin.isBooleanTrue(s), s);
        }
    }
}
