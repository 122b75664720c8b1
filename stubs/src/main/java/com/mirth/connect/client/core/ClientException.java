// Stand-in for the Mirth host's ClientException: the checked error of client and plugin calls.
package com.mirth.connect.client.core;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }
}
