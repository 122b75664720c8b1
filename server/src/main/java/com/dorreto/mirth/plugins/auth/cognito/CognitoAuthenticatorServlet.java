/*
 * Serves the plugin's two admin checks over the Mirth API. One reports whether the license check
 * passes; the other tries Cognito settings supplied by the caller. Both turn every outcome,
 * exceptions included, into a ConnectionTestResponse, so no error escapes to the client.
 */
package com.dorreto.mirth.plugins.auth.cognito;

import com.kaurpalang.mirth.annotationsplugin.annotation.MirthApiProvider;
import com.kaurpalang.mirth.annotationsplugin.type.ApiProviderType;
import com.mirth.connect.server.api.MirthServlet;
import com.mirth.connect.util.ConnectionTestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.SecurityContext;

import software.amazon.awssdk.services.cognitoidentityprovider.model.DescribeUserPoolClientResponse;

@MirthApiProvider(type = ApiProviderType.SERVER_CLASS)
public class CognitoAuthenticatorServlet extends MirthServlet implements CognitoAuthenticatorServletInterface {

    public CognitoAuthenticatorServlet(@Context HttpServletRequest request, @Context SecurityContext sc) {
        super(request, sc, PLUGIN_POINT);
    }

    @Override
    public ConnectionTestResponse licenseCheck() {
        LicenseCheck licenseCheck = new LicenseCheck();
        try {
            // This name must equal CognitoAuthenticatorPlugin.getPluginPointName() so both checks
            // ask about the same plugin.
            if (licenseCheck.execute("Cognito Authenticator")) {
                return new ConnectionTestResponse(ConnectionTestResponse.Type.SUCCESS, "Validated License");
            } else {
                return new ConnectionTestResponse(ConnectionTestResponse.Type.FAILURE, "Failed license check");
            }
        } catch (Exception e) {
            // An exception is reported with the same text as a failed check, so the caller cannot
            // tell the two apart.
            return new ConnectionTestResponse(ConnectionTestResponse.Type.FAILURE, "Failed license check");
        }
    }

    @Override
    public ConnectionTestResponse testConnection(String region, String cognitoUserpoolId, String cognitoAppId, String awsClientId, String awsClientSecret) {
        try {
            // Passes the request values straight through, so the test uses what was entered rather
            // than the stored plugin configuration.
            DescribeUserPoolClientResponse response = CognitoAuthenticatorPlugin.testConnection(region, cognitoUserpoolId, cognitoAppId, awsClientId, awsClientSecret);
            // A returned client name shows the app client was found in the given pool.
            return new ConnectionTestResponse(ConnectionTestResponse.Type.SUCCESS, "Successfully connected to User Pool. App Client Name: " + response.userPoolClient().clientName());
        } catch (Exception e) {
            // e.toString() adds the exception class and message, such as an AWS error for a wrong
            // pool ID or bad credentials.
            return new ConnectionTestResponse(ConnectionTestResponse.Type.FAILURE, "Unable to connect to Cognito User Application. Error: " + e.toString());
        }
    }
}
