/*
 * Holds one contact's first name, last name, name, telephone and two mail fields, filled only
 * through the no-argument constructor and the setters. No field is derived from another, so each
 * getter returns exactly what was set.
 */
package com.obvoro.mygeomarket.core.dto;

/**
 * A useful contact of a site as the server sends it; its mail may come as email or as mail.
 */
public class ContactDTO {

    private String firstname;
    private String lastname;
    private String name;
    private String tel;
    /**
     * Independent of mail: setting one leaves the other unchanged, so code that needs an address
     * should read both and use the one that is not null.
     */
    private String email;
    private String mail;

    public ContactDTO() {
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }
}
