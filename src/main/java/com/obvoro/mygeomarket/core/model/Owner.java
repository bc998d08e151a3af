/*
 * Serializable pair of two strings, a name and a mail, filled either through the two-argument
 * constructor or by setters after the empty constructor.
 */
package com.obvoro.mygeomarket.core.model;

import java.io.Serializable;

/**
 * Name and mail of the user who owns a site.
 */
public class Owner implements Serializable {

    private String name;
    private String mail;

    public Owner() {
    }

    public Owner(String name, String mail) {
        this.name = name;
        this.mail = mail;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }
}
