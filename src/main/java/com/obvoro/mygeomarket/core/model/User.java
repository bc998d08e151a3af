/*
 * Serializable bean with six String fields describing one user; nothing is validated, so any field
 * may be null, and the no-arg constructor leaves all six null until setters fill them.
 */
package com.obvoro.mygeomarket.core.model;

import java.io.Serializable;

/**
 * The signed-in user, as returned by the connection call and kept in user.json by UserCache.
 */
public class User implements Serializable {

    private String login;
    private String firstname;
    private String lastname;
    private String organisation;
    private String auth_token;
    private String schema;

    public User() {
    }

    /**
     * Arguments are stored in declaration order, and all six are Strings, so swapping two of them,
     * such as login and auth_token, compiles and silently stores the wrong values.
     */
    public User(String login, String firstname, String lastname, String organisation, String auth_token, String schema) {
        this.login = login;
        this.firstname = firstname;
        this.lastname = lastname;
        this.organisation = organisation;
        this.auth_token = auth_token;
        this.schema = schema;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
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

    public String getOrganisation() {
        return organisation;
    }

    public void setOrganisation(String organisation) {
        this.organisation = organisation;
    }

    /**
     * The underscore spelling carries into the accessor pair getAuth_token and setAuth_token;
     * bean-style mappers take the property name from these accessors, so renaming them changes
     * that name.
     */
    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }
}
