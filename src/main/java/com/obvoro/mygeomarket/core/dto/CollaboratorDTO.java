/*
 * Holds one collaborator's names, mail, company, alias and id. The five-argument constructor fills
 * everything but the id, and the no-argument constructor with the setters lets each field be set
 * on its own.
 */
package com.obvoro.mygeomarket.core.dto;

/**
 * A collaborator of the company as exchanged with the server; the id is set by the server.
 */
public class CollaboratorDTO {

    private String firstname;
    private String lastname;
    private String mail;
    private String company;
    private String alias;
    /**
     * Left null by both constructors; only setId fills it.
     */
    private String id;

    public CollaboratorDTO() {
    }

    /**
     * Arguments are positional: first name, last name, mail, company, alias, each stored as given,
     * nulls included. Swapping two String arguments still compiles but puts the values in the
     * wrong fields.
     */
    public CollaboratorDTO(String firstname, String lastName, String mail, String company, String alias) {
        this.firstname = firstname;
        this.lastname = lastName;
        this.mail = mail;
        this.company = company;
        this.alias = alias;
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

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
