package com.obvoro.mygeomarket.core.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A person: a useful contact of a site, or (through Collaborator) a collaborator. A contact
 * may carry its mail as email or as mail; the screens read email first, then mail.
 */
public class Contact implements Serializable {

    private String firstname;
    private String lastname;
    private String name;
    private String tel;
    private String email;
    private String mail;
    private HashMap<String, String> phoneNumbers;

    public Contact() {
    }

    /**
     * The third value is kept as name.
     */
    public Contact(String firstname, String lastname, String name) {
        this.firstname = firstname;
        this.lastname = lastname;
        this.name = name;
    }

    /**
     * A useful contact typed in the contact form (Collaborator passes a profile as the third value).
     */
    public Contact(String firstname, String lastname, String tel, String email) {
        this.firstname = firstname;
        this.lastname = lastname;
        this.tel = tel;
        this.email = email;
    }

    /**
     * A contact picked from the phone book: its numbers keyed by phone type, and its first mail.
     */
    public Contact(String firstname, String lastname, HashMap<String, String> phoneNumbers, String mail) {
        this.firstname = firstname;
        this.lastname = lastname;
        this.phoneNumbers = phoneNumbers;
        this.mail = mail;
    }

    public Contact(String firstname, String lastname, String name, String tel, String email, String mail) {
        this.firstname = firstname;
        this.lastname = lastname;
        this.name = name;
        this.tel = tel;
        this.email = email;
        this.mail = mail;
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

    public HashMap<String, String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(HashMap<String, String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    /**
     * The name shown on the site's contact rows: first name, then last name.
     */
    @Override
    public String toString() {
        return firstname + " " + lastname;
    }
}
