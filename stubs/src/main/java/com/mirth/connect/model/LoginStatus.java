// Stand-in for the Mirth host's LoginStatus: how a login ended, as the host reads it.
package com.mirth.connect.model;

public class LoginStatus {
    /**
     * The real enum has more values, such as FAIL_EXPIRED and FAIL_LOCKED_OUT.
     */
    public enum Status {
        SUCCESS, FAIL
    }

    private final Status status;
    private final String message;

    public LoginStatus(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
