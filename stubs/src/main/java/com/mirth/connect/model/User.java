// Stand-in for the Mirth host's User: a local Mirth user, here only its username.
package com.mirth.connect.model;

public class User {
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
