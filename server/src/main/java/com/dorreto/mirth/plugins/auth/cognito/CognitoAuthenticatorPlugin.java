/*
 * Authenticates Mirth Connect logins against an AWS Cognito user pool, with an optional fall-back
 * to Mirth's own login. init and update first run a license check and then copy the plugin
 * properties into instance fields. authorizeUser reads those fields to build a Cognito client for
 * each login and sends a USER_PASSWORD_AUTH request. When Cognito accepts the login, a local Mirth
 * user is created if none exists with that name. When it fails, the method returns null if
 * fall-back is on (the logs call this falling back to local authentication) and a FAIL status
 * otherwise. The static testConnection lets the servlet try pool and app-client settings without
 * touching the stored configuration.
 */
package com.dorreto.mirth.plugins.auth.cognito;

import com.kaurpalang.mirth.annotationsplugin.annotation.MirthServerClass;
import com.mirth.connect.client.core.ClientException;
import com.mirth.connect.client.core.ControllerException;
import com.mirth.connect.model.ExtensionPermission;
import com.mirth.connect.model.LoginStatus;
import com.mirth.connect.model.User;
import com.mirth.connect.plugins.AuthorizationPlugin;
import com.mirth.connect.plugins.ServicePlugin;
import com.mirth.connect.server.controllers.ControllerFactory;
import com.mirth.connect.server.controllers.UserController;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.naming.NamingException;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.awscore.exception.AwsServiceException;
import software.amazon.awssdk.core.exception.SdkClientException;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.cognitoidentityprovider.CognitoIdentityProviderClient;
import software.amazon.awssdk.services.cognitoidentityprovider.model.DescribeUserPoolClientRequest;
import software.amazon.awssdk.services.cognitoidentityprovider.model.DescribeUserPoolClientResponse;
import software.amazon.awssdk.services.cognitoidentityprovider.model.InitiateAuthRequest;
import software.amazon.awssdk.services.cognitoidentityprovider.model.InitiateAuthResponse;

@MirthServerClass
public class CognitoAuthenticatorPlugin implements AuthorizationPlugin, ServicePlugin {
    private final Logger logger = LogManager.getLogger(getClass());

    ////////////////////////////////////////////////////////////////////////
    // plugin metadata/initialization
    ////////////////////////////////////////////////////////////////////////
    @Override
    public String getPluginPointName() {
        // The same name is passed to the license check in init, and the servlet hard-codes this
        // text for its own check, so the two must change together.
        return "Cognito Authenticator";
    }

    @Override
    public Properties getDefaultProperties() {
        if (logger.isTraceEnabled()) {
            logger.trace("getDefaultProperties called");
        }

        // Defaults leave Cognito off and fall-back on, so a fresh install keeps local logins
        // working. The empty credential strings make getAmazonCognitoIdentityClient use the SDK's
        // default credentials chain.
        Properties properties = new Properties();
        properties.put(Constants.COGNITO_ENABLED, "false");
        properties.put(Constants.COGNITO_FALLBACK_TO_LOCAL, "true");
        properties.put(Constants.COGNITO_APP_ID, "");
        properties.put(Constants.COGNITO_AWS_CLIENT_ID, "");
        properties.put(Constants.COGNITO_AWS_CLIENT_SECRET, "");
        properties.put(Constants.COGNITO_AWS_REGION, "us-east-1");
        properties.put(Constants.COGNITO_USERPOOL_ID, "");

        return properties;
    }

    @Override
    public ExtensionPermission[] getExtensionPermissions() {
    	return null;
    }

    @Override
    @SneakyThrows
    public void init(final Properties props) {
        // The license check runs before any setting is applied. On failure, SneakyThrows lets the
        // checked ClientException escape although init declares no throws, and the fields keep
        // their earlier values. On a first start those values leave Cognito disabled.
        LicenseCheck licenseCheck = new LicenseCheck();
        if (licenseCheck.execute(getPluginPointName())) {
            configure(props);
        } else {
            throw new ClientException(getPluginPointName() + " - Unable to start plugin because of failed license check");
        }
    }

    private void configure(final Properties props) {
        // configure reads each key that getDefaultProperties writes. A missing key yields null,
        // which isBooleanTrue treats as false.
        setCognitoEnabled(isBooleanTrue(props.getProperty(Constants.COGNITO_ENABLED)));
        setFallbackToLocalAuthentication(isBooleanTrue(props.getProperty(Constants.COGNITO_FALLBACK_TO_LOCAL)));
        setAwsClientId(props.getProperty(Constants.COGNITO_AWS_CLIENT_ID));
        setCognitoAppId(props.getProperty(Constants.COGNITO_APP_ID));
        setAwsClientSecret(props.getProperty(Constants.COGNITO_AWS_CLIENT_SECRET));
        // A missing or empty region becomes US_EAST_1. Any other text goes to Region.of as is; for
        // example "eu-west-1" selects that region.
        if (props.getProperty(Constants.COGNITO_AWS_REGION)!= null && !props.getProperty(Constants.COGNITO_AWS_REGION).equalsIgnoreCase("")) {
            setRegion(Region.of(props.getProperty(Constants.COGNITO_AWS_REGION)));
        } else {
            setRegion(Region.US_EAST_1);
        }
        setAwsUserpoolId(props.getProperty(Constants.COGNITO_USERPOOL_ID));
    }

    /**
     * Accepts "true" or "yes" in any letter case. Everything else, including null and "1", counts
     * as false.
     */
    public static boolean isBooleanTrue(String s) {
        return "true".equalsIgnoreCase(s) || "yes".equalsIgnoreCase(s);
    }

    @Override
    public void update(Properties props) {
        // Every settings save therefore repeats the license check, and the new values apply only
        // if that check passes.
        init(props);
    }

    /**
     * There is nothing to start or stop, because the Cognito client is built and closed inside
     * each authorizeUser call.
     */
    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    ////////////////////////////////////////////////////////////////////////
    // instance vars
    ////////////////////////////////////////////////////////////////////////
    private boolean _fallbackToLocalAuthentication = false;
    /**
     * These fields are null until a successful init fills them. authorizeUser and
     * getAmazonCognitoIdentityClient read them on every login.
     */
    private String cognitoAppId;
    private String awsClientId;
    private String awsUserpoolId;
    private String awsClientSecret;
    private Region region;
    /**
     * Starting as false means no login reaches Cognito unless a successful init has enabled it.
     */
    private boolean cognitoEnabled = false;

    public void setFallbackToLocalAuthentication(final boolean fallback) {
        _fallbackToLocalAuthentication = fallback;
    }

    public boolean getFallbackToLocalAuthentication() {
        return _fallbackToLocalAuthentication;
    }

    ////////////////////////////////////////////////////////////////////////
    // authentication
    ////////////////////////////////////////////////////////////////////////
    @Override
    public LoginStatus authorizeUser(final String username, final String plainPassword) {
        // When Cognito is disabled, the method gives the same null result as a fall-back.
        if (!isCognitoEnabled()) {
            return null;
        }
        // A new client is built for each login, so settings saved through update apply from the
        // next attempt, and it is closed when the login ends.
        try (CognitoIdentityProviderClient cognitoClient = getAmazonCognitoIdentityClient()) {

            // The USER_PASSWORD_AUTH flow sends the plain username and password as these two
            // parameters, so the Cognito app client must allow that flow.
            Map<String, String> authParams = new HashMap<>();
            authParams.put("USERNAME", username);
            authParams.put("PASSWORD", plainPassword);

            // clientId here is the Cognito app client ID (cognitoAppId), not the AWS access key
            // held in awsClientId.
            InitiateAuthRequest initiateAuthRequest = InitiateAuthRequest.builder()
                    .authFlow("USER_PASSWORD_AUTH")
                    .clientId(getCognitoAppId())
                    .authParameters(authParams)
                    .build();

            // Cognito reports a wrong password or an unknown user by throwing an
            // AwsServiceException. That case lands in the second catch, not the NamingException
            // one.
            InitiateAuthResponse result = cognitoClient.initiateAuth(initiateAuthRequest);
            // A challenge response carries no authentication result
            if (result.authenticationResult() == null) {
                // NamingException is only an internal signal here: it sends "no tokens returned"
                // to the first catch block.
                throw new NamingException();
            }
            // Only the presence of the ID token is checked. Its contents and claims are not
            // inspected.
            String idToken = result.authenticationResult().idToken();
            if (idToken == null) {
                throw new NamingException();
            }

            // Cognito accepted the credentials; create a local user if none exists yet.
            UserController uc = ControllerFactory.getFactory().createUserController();
            // Looks the user up by name only. A Cognito username that matches an existing local
            // account logs in as that account.
            User user = uc.getUser(null, username);
            if (null == user) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Must create new local user for " + username);
                }
                // The new user gets only a username. Every other field keeps its default, and no
                // local password is set.
                user = new User();
                user.setUsername(username);
                uc.updateUser(user);
            }
            return new LoginStatus(LoginStatus.Status.SUCCESS, null);
        } catch (NamingException ne) {
            // The exceptions thrown above carry no message, so both the debug log and the FAIL
            // status below hold no detail beyond the exception type.
            if (getFallbackToLocalAuthentication()) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Failed to authenticate " + username + " using Cognito App ID " + getCognitoAppId() + "; falling-back to local authentication", ne);
                }
                return null;
            }

            if (logger.isTraceEnabled()) {
                logger.trace("Failed to authenticate " + username + " using app id " + getCognitoAppId(), ne);
            }

            return new LoginStatus(LoginStatus.Status.FAIL, ne.getMessage());
        } catch (ControllerException | AwsServiceException | SdkClientException e) {
            // Covers Cognito rejections, network or SDK errors, and failures to read or create the
            // local user. All of them follow the same fall-back rule.
            logger.debug("Exception" + e.toString());
            if (getFallbackToLocalAuthentication()) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Failed to authenticate " + username + " using server " + getCognitoAppId() + "; falling-back to local authentication");
                }
                return null;
            }

            // With fall-back off, any error ends the login with FAIL and no message.
            return new LoginStatus(LoginStatus.Status.FAIL, null);
        }
    }

    /**
     * The client is built fresh from the current fields. A null or empty key or secret lets the
     * SDK's default credentials chain pick credentials (environment, profile or instance role).
     * Otherwise the stored pair is used as static credentials.
     */
    private CognitoIdentityProviderClient getAmazonCognitoIdentityClient() {
        String clientId = getAwsClientId();
        String clientSecret = getAwsClientSecret();
        Region regionObj = getRegion();

        if (clientId == null || clientSecret == null || clientId.equals("") || clientSecret.equals("")) {
            logger.debug("getAmazonCognitoIdentityClient - using profile");
            return CognitoIdentityProviderClient.builder()
                    .region(regionObj)
                    .build();
        } else {
            logger.debug("getAmazonCognitoIdentityClient - using clientID and clientSecret");
            return CognitoIdentityProviderClient.builder()
                    .region(regionObj)
                    .credentialsProvider(StaticCredentialsProvider.create(
                            AwsBasicCredentials.create(clientId, clientSecret)))
                    .build();
        }
    }

    /**
     * Takes every setting as a parameter instead of reading the fields, so unsaved form values can
     * be tried. Unlike configure, it does not replace a blank region with a default. The
     * credential choice matches getAmazonCognitoIdentityClient.
     */
    public static DescribeUserPoolClientResponse testConnection(String region, String cognitoUserpoolId, String cognitoAppId, String awsClientId, String awsClientSecret) {
        if (awsClientId == null || awsClientSecret == null || awsClientId.equals("") || awsClientSecret.equals("")) {
            CognitoIdentityProviderClient client = CognitoIdentityProviderClient.builder()
                    .region(Region.of(region))
                    .build();

            // Describing the app client shows that the pool ID, app client ID, region and
            // credentials all work together. It does not test any user login.
            DescribeUserPoolClientRequest userPoolClientRequest = DescribeUserPoolClientRequest.builder()
                    .clientId(cognitoAppId)
                    .userPoolId(cognitoUserpoolId)
                    .build();

            try {
                return client.describeUserPoolClient(userPoolClientRequest);
            } finally {
                // Closing in finally releases the client even when the describe call throws. The
                // exception still reaches the caller.
                client.close();
            }
        } else {
            // Same request as above, but signed with the given access key and secret instead of
            // the default chain.
            CognitoIdentityProviderClient client = CognitoIdentityProviderClient.builder()
                    .region(Region.of(region))
                    .credentialsProvider(StaticCredentialsProvider.create(
                            AwsBasicCredentials.create(awsClientId, awsClientSecret)))
                    .build();

            DescribeUserPoolClientRequest userPoolClientRequest = DescribeUserPoolClientRequest.builder()
                    .clientId(cognitoAppId)
                    .userPoolId(cognitoUserpoolId)
                    .build();

            try {
                return client.describeUserPoolClient(userPoolClientRequest);
            } finally {
                client.close();
            }
        }
    }

    @Override
    public Map<String, Object> getObjectsForSwaggerExamples() {
        return null;
    }

    /**
     * @return the cognitoAppId
     */
    public String getCognitoAppId() {
        return cognitoAppId;
    }

    /**
     * @param cognitoAppId the cognitoAppId to set
     */
    public void setCognitoAppId(String cognitoAppId) {
        this.cognitoAppId = cognitoAppId;
    }

    /**
     * @return the awsClientId
     */
    public String getAwsClientId() {
        return awsClientId;
    }

    /**
     * @param awsClientId the awsClientId to set
     */
    public void setAwsClientId(String awsClientId) {
        this.awsClientId = awsClientId;
    }

    /**
     * @return the awsClientSecret
     */
    public String getAwsClientSecret() {
        return awsClientSecret;
    }

    /**
     * @param awsClientSecret the awsClientSecret to set
     */
    public void setAwsClientSecret(String awsClientSecret) {
        this.awsClientSecret = awsClientSecret;
    }

    /**
     * @return the region
     */
    public Region getRegion() {
        return region;
    }

    /**
     * @param region the region to set
     */
    public void setRegion(Region region) {
        this.region = region;
    }

    /**
     * @return the awsUserpoolId
     */
    public String getAwsUserpoolId() {
        return awsUserpoolId;
    }

    /**
     * @param awsUserpoolId the awsUserpoolId to set
     */
    public void setAwsUserpoolId(String awsUserpoolId) {
        this.awsUserpoolId = awsUserpoolId;
    }

    /**
     * @return the cognitoEnabled
     */
    public boolean isCognitoEnabled() {
        return cognitoEnabled;
    }

    /**
     * @param cognitoEnabled the cognitoEnabled to set
     */
    public void setCognitoEnabled(boolean cognitoEnabled) {
        this.cognitoEnabled = cognitoEnabled;
    }
}
