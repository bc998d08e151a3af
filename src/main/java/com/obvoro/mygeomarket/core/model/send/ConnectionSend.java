package com.obvoro.mygeomarket.core.model.send;

import java.io.Serializable;

/**
 * Body of the connection call: the password (the login is in the path).
 */
public class ConnectionSend implements Serializable {

    private String password;

    public ConnectionSend() {
    }

    public ConnectionSend(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
