// Stand-in for the Mirth host's ConnectionTestResponse: the outcome of a connection test.
package com.mirth.connect.util;

public class ConnectionTestResponse {
    public enum Type {
        SUCCESS, FAILURE
    }

    private final Type type;
    private final String message;

    public ConnectionTestResponse(Type type, String message) {
        this.type = type;
        this.message = message;
    }

    public Type getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
