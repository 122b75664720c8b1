/*
 * Declares the REST contract for a Cognito authenticator plugin: two POST operations under
 * /plugins/cognitoauthenticator, each returning a ConnectionTestResponse and throwing
 * ClientException when the call fails. The JAX-RS annotations bind the HTTP paths and parameters.
 * The Swagger annotations feed the generated API docs. MirthOperation names each call for the
 * platform and marks it asynchronous and unaudited. MirthApiProvider registers the interface as a
 * servlet interface, so an implementing class supplies the behaviour while clients can call the
 * same methods through this contract.
 */
package com.dorreto.mirth.plugins.auth.cognito;

import com.kaurpalang.mirth.annotationsplugin.annotation.MirthApiProvider;
import com.kaurpalang.mirth.annotationsplugin.type.ApiProviderType;
import com.mirth.connect.client.core.ClientException;
import com.mirth.connect.client.core.Operation.ExecuteType;
import com.mirth.connect.client.core.api.BaseServletInterface;
import com.mirth.connect.client.core.api.MirthOperation;
import com.mirth.connect.client.core.api.Param;
import com.mirth.connect.util.ConnectionTestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.ExampleObject;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import javax.ws.rs.Consumes;
import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * The class-level media types apply to every method that names none of its own: each operation
 * returns XML or JSON as the request asks, and testConnection accepts a form.
 */
@Path("/plugins/cognitoauthenticator")
@Tag(name = "Plugin Services")
@Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
@Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
@MirthApiProvider(type = ApiProviderType.SERVLET_INTERFACE)
public interface CognitoAuthenticatorServletInterface extends BaseServletInterface {

    // As an interface field it is implicitly public static final, so implementers and callers
    // share one compile-time constant rather than repeating the literal.
    String PLUGIN_POINT = "Cognito Authenticator";

    // Full path is /plugins/cognitoauthenticator/_testConnection. Four values arrive as query
    // parameters; the AWS secret key comes in the form body, out of the URL. Each is documented
    // as required. With auditable = false, calls are not recorded as audit events.
    @POST
    @Path("/_testConnection")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Operation(summary = "Tests whether a connection can be successfully established to the Cognito Userpool")
    @ApiResponse(content = { @Content(mediaType = MediaType.APPLICATION_XML, examples = @ExampleObject(name = "connection_test_response_http", ref = "../apiexamples/connection_test_response_http_xml")), @Content(mediaType = MediaType.APPLICATION_JSON, examples = @ExampleObject(name = "connection_test_response_http", ref = "../apiexamples/connection_test_response_http_json")) })
    @MirthOperation(name = "testConnection", display = "Test Cognito Connection", type = ExecuteType.ASYNC, auditable = false)
    ConnectionTestResponse testConnection(
            @Param("region") @Parameter(description = "The AWS Region", required = true) @QueryParam("region") String region,
            @Param("cognitoUserpoolId") @Parameter(description = "The Cognito User Pool ID.", required = true) @QueryParam("cognitoUserpoolId") String cognitoUserpoolId,
            @Param("cognitoAppId") @Parameter(description = "The Cognito User Pool Application ID.", required = true) @QueryParam("cognitoAppId") String cognitoAppId,
            @Param("awsClientId") @Parameter(description = "The AWS Access ID.", required = true) @QueryParam("awsClientId") String awsClientId,
            @Param("awsClientSecret") @Parameter(description = "The AWS Access Key .", required = true) @FormParam("awsClientSecret") String awsClientSecret
    ) throws ClientException;
    
    // Full path is /plugins/cognitoauthenticator/_licenseCheck. It takes no parameters, so there
    // is no form body and no method-level Consumes; the class-level XML/JSON media types still
    // govern the request. The response documentation reuses the connection-test example
    // references, because the result type is the same ConnectionTestResponse. Like testConnection
    // it runs as ASYNC and is not audited, so repeated checks leave no audit trail.
    @POST
    @Path("/_licenseCheck")
    @Operation(summary = "Check plugin permission")
    @ApiResponse(content = { @Content(mediaType = MediaType.APPLICATION_XML, examples = @ExampleObject(name = "connection_test_response_http", ref = "../apiexamples/connection_test_response_http_xml")), @Content(mediaType = MediaType.APPLICATION_JSON, examples = @ExampleObject(name = "connection_test_response_http", ref = "../apiexamples/connection_test_response_http_json")) })
    @MirthOperation(name = "licenseCheck", display = "License Check", type = ExecuteType.ASYNC, auditable = false)
    ConnectionTestResponse licenseCheck() throws ClientException;
}
