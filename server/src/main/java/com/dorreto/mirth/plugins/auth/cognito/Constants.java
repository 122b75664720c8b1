/*
 * Property keys for the plugin's settings. getDefaultProperties writes each of them, and configure
 * reads them back.
 */
package com.dorreto.mirth.plugins.auth.cognito;

public interface Constants {
	public static final String COGNITO_APP_ID = "cognito.app_client_id";
	public static final String COGNITO_USERPOOL_ID = "cognito.userpool_id";
	/**
	 * Read through isBooleanTrue, so only "true" or "yes" in any case turns fall-back on.
	 */
	public static final String COGNITO_FALLBACK_TO_LOCAL = "cognito.fallback-to-local-authentication";
	public static final String COGNITO_AWS_CLIENT_ID = "cognito.aws_client_id";
	/**
	 * Left empty together with the client ID, the SDK default credentials chain is used instead.
	 */
	public static final String COGNITO_AWS_CLIENT_SECRET = "cognito.aws_client_secret";
	public static final String COGNITO_AWS_REGION = "cognito.aws_region";
	public static final String COGNITO_ENABLED = "cognito.enabled";
}
