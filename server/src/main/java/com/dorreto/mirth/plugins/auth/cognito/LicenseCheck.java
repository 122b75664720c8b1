/*
 * Decides whether a named plugin may run. execute first asks an installed license-manager plugin
 * through reflection. Only if that gives no approval does it run an online check. On EC2 that
 * check looks for one of a set of product codes in instance metadata. Otherwise, or if no code
 * matches, it sends the MAC addresses, outbound IP, Mirth server ID, AWS account ID and any ECS
 * container image to a licensing web service and accepts a "SUCCESS" reply. execute never throws,
 * because both checks catch any exception and return false.
 */
package com.dorreto.mirth.plugins.auth.cognito;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mirth.connect.server.controllers.ConfigurationController;
import com.mirth.connect.server.controllers.ControllerFactory;
import com.mirth.connect.server.controllers.ExtensionController;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import software.amazon.awssdk.regions.internal.util.EC2MetadataUtils;

public class LicenseCheck {
    private final Logger logger = LogManager.getLogger(getClass());

    public boolean execute(String pluginName) {
        // Check with the server-side license manager plugin first, then online
        if (offlineCheck(pluginName)) {
            // An approval here skips the network entirely.
            return true;
        }
        return onlineCheck(pluginName);
    }
    
    /**
     * Formats each interface's hardware address as uppercase two-digit hex bytes joined by dashes;
     * for example bytes 0x0A, 0x1B, 0x2C become "0A-1B-2C". Interfaces with no hardware address,
     * such as loopback, are skipped.
     */
    public List<String> getMacAddresses() throws SocketException {
        Enumeration<NetworkInterface> networkInterfaces
                = NetworkInterface.getNetworkInterfaces();
        ArrayList<String> res =  new ArrayList<>();
        while(networkInterfaces.hasMoreElements())
        {
            NetworkInterface ni = (NetworkInterface) networkInterfaces.nextElement();
            byte[] hardwareAddress = ni.getHardwareAddress();
            if (hardwareAddress != null) {
                String[] hexadecimalFormat = new String[hardwareAddress.length];
                for (int i = 0; i < hardwareAddress.length; i++) {
                    hexadecimalFormat[i] = String.format("%02X", hardwareAddress[i]);
                }
                res.add(String.join("-", hexadecimalFormat));
            }
        }
        
        return res;
    }

    /**
     * Opens a TCP connection to an external host on port 80 only to learn which local address the
     * OS uses for outbound traffic. Without outbound access this throws IOException, and
     * onlineCheck then returns false.
     */
    public String getIpAddress() throws IOException {
        try (final Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("google.com", 80));
            return socket.getLocalAddress().getHostAddress();
        }
    }

    public String getMirthServerId() {
         ConfigurationController serverInstance = ControllerFactory.getFactory().createConfigurationController();
        return serverInstance.getServerId();
    }

    /**
     * Fetches the ECS task metadata document from the URI in the environment variable, with
     * one-second connect and connection-request timeouts, and returns its "Image" field.
     */
    private String getContainerImage(String ecsEnvInformation) throws Exception {
        URIBuilder builder = new URIBuilder(ecsEnvInformation);
        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(1000)
                .setConnectionRequestTimeout(1000)
                .build();

        try (CloseableHttpClient httpclient = HttpClientBuilder.create()
                .setDefaultRequestConfig(requestConfig)
                .build()) {
            HttpGet httpget = new HttpGet(builder.build());

            try (CloseableHttpResponse response = httpclient.execute(httpget)) {
                HttpEntity entity = response.getEntity();

                if (entity != null) {
                    String responseString = EntityUtils.toString(entity, StandardCharsets.UTF_8);
                    ObjectMapper mapper = new ObjectMapper();
                    final JsonNode root = mapper.readTree(responseString);
                    // asText falls back to the placeholder only when "Image" is absent. A present
                    // non-text value is returned in text form.
                    return root.path("Image").asText("Cannot find the container image identity");
                }
            }
        }

        return "Cannot find the container image identity";
    }

    private boolean onlineCheck(String pluginName) {
        boolean onlineCheckResult = false;
        try {
            // Finding any one of these codes in the EC2 metadata is enough to pass.
            String[] innovarProductId = {"<product-code-1>",
                    "<product-code-2>",
                    "<product-code-3>",
                    "<product-code-4>"
            };
            String accountId = "";
            HashSet<String> h = new HashSet<>();

            // A non-empty ECS metadata URI marks a container. In that case both EC2 metadata
            // lookups are skipped, and accountId stays empty in the request.
            String ecsEnvInformation = System.getenv("ECS_CONTAINER_METADATA_URI_V4");
            boolean inEcsContainer = false;
            if (ecsEnvInformation != null && !ecsEnvInformation.isEmpty()) {
                inEcsContainer = true;
            }

            if (!inEcsContainer) {
                // Search for entitlement
                try {
                    // Failures here are only logged at debug, so a host outside EC2 goes on to the
                    // web check.
                    Collection<String> productCodes = EC2MetadataUtils.getProductCodes();
                    if (productCodes != null) {
                        h = new HashSet<>(productCodes);
                        // The loop does not stop at the first match; it only has to set the flag
                        // once.
                        for (String productId : innovarProductId) {
                            if (h.contains(productId)) {
                                onlineCheckResult = true;
                            }
                        }
                    }
                } catch (Exception exp) {
                    logger.debug("Error when getting product codes: " + exp.getMessage());
                }

                try {
                    // get AWS accountId as parameter
                    EC2MetadataUtils.InstanceInfo instanceInfo = EC2MetadataUtils.getInstanceInfo();
                    // If the lookup fails, accountId stays an empty string in the request below.
                    if (instanceInfo != null) {
                        accountId = instanceInfo.getAccountId();
                    }

                } catch (Exception exp) {
                    logger.debug("Error when getting aws accountId: " + exp.getMessage());
                }
            }

            // The web service is called only when no product code matched.
            if (!onlineCheckResult) {
                List<String> macAddresses = getMacAddresses();
                String ip = getIpAddress();
                String mcServerId = getMirthServerId();
                String image = "";
                if (inEcsContainer) {
                    image = getContainerImage(ecsEnvInformation);
                }

                URIBuilder builder = new URIBuilder("https://license-api.example/development/licenseCheck");

                // Add parameters
                builder.setParameter("ip", ip);
                // The list's toString form is sent, for example "[0A-1B-2C, 3D-4E-5F]".
                builder.setParameter("macId", macAddresses.toString());
                builder.setParameter("mirthServerId", mcServerId);
                builder.setParameter("accountId", accountId);
                builder.setParameter("Image", image);
                builder.setParameter("pluginName", pluginName);

                try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
                    HttpGet httpGet = new HttpGet(builder.build());

                    // Execute HTTP request
                    try (CloseableHttpResponse response = httpClient.execute(httpGet)) {
                        // Get response
                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            // Parse it as JSON
                            String responseString = EntityUtils.toString(entity, StandardCharsets.UTF_8);
                            ObjectMapper mapper = new ObjectMapper();

                            JsonNode resp = mapper.readTree(responseString);

                            // Only the exact text "SUCCESS" in the licenseCheck field passes. A
                            // missing field reads as "" and fails.
                            if (Objects.equals(resp.path("licenseCheck").asText(), "SUCCESS")) {
                                onlineCheckResult = true;
                            }
                        }
                    }
                }
            }

            return onlineCheckResult;
        } catch (Exception e) {
            logger.error("Error: " + e.getMessage());
            // Any error fails the check, including IP or MAC lookup, the HTTP call and JSON
            // parsing.
            return false;
        }
    }
    
    /**
     * Applies only when the license-manager plugin is registered under this metadata name. Its
     * provider class is then loaded by name, so this code compiles without it. The static
     * getInstance result is asked to check(pluginName).
     */
    private boolean offlineCheck(String pluginName) {
        try {
            if (!ExtensionController.getInstance().getPluginMetaData().containsKey("Innovar License Manager Plugin")) {
                return false;
            }

            // Look up the license manager's provider reflectively
            Class<?> clazz = Class.forName("com.dorreto.licensemanager.server.export.LicenseCheckApiProvider");
            Object provider = clazz.getMethod("getInstance").invoke(null);
            if (provider == null) {
                return false;
            }
            // A null result from check would fail unboxing. The catch below turns that into false.
            boolean result = (Boolean)clazz.getMethod("check", String.class).invoke(provider, pluginName);
            logger.info("Server-side license check for [{}]: {}", pluginName, result);
            return result;
        } catch (Exception e) {
            // Covers a missing class or method and any exception thrown inside the provider. All
            // of them end in false, which lets execute try the online check.
            logger.error("Error: " + e.getMessage());
        }
        return false;
    }

}
