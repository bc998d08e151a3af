/*
 * Holds the five fields of a new account as plain getters and setters. It can be filled all at
 * once by copying from an Account, or field by field after the empty constructor.
 */
package com.obvoro.mygeomarket.core.dto;

import com.obvoro.mygeomarket.core.model.Account;

/**
 * A new account as sent to the server (wrapped by AccountRequest).
 */
public class AccountDTO {

    private String firstname;
    private String lastname;
    private String email;
    private String company;
    private String password;

    /**
     * Leaves every field null until the setters are called.
     */
    public AccountDTO() {
    }

    /**
     * Copies each of the five values as they stand, with no checks or changes; a null account
     * throws NullPointerException on the first getter call.
     */
    public AccountDTO(Account account) {
        this.firstname = account.getFirstname();
        this.lastname = account.getLastname();
        this.email = account.getEmail();
        this.company = account.getCompany();
        this.password = account.getPassword();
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
