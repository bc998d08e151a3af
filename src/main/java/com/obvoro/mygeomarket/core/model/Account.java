/*
 * Holds the five text fields of a sign-up as a plain serializable bean: the full constructor fills
 * them all at once, while the empty constructor and the setters let a serializer or form code fill
 * them one by one.
 */
package com.obvoro.mygeomarket.core.model;

import java.io.Serializable;

/**
 * A new account as typed in the sign-up form.
 */
public class Account implements Serializable {

    private String firstname;
    private String lastname;
    private String email;
    private String company;
    private String password;

    public Account() {
    }

    /**
     * Arguments are positional and all five are Strings, so swapping two of them, such as email
     * and company, still compiles and silently puts the values in the wrong fields.
     */
    public Account(String firstname, String lastname, String email, String company, String password) {
        this.firstname = firstname;
        this.lastname = lastname;
        this.email = email;
        this.company = company;
        this.password = password;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
