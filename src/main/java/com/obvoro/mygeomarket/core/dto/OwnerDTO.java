package com.obvoro.mygeomarket.core.dto;

/**
 * Name and mail of the owner of a site.
 */
public class OwnerDTO {

    private String name;
    private String mail;

    public OwnerDTO() {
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
