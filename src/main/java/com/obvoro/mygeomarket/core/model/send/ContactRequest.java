package com.obvoro.mygeomarket.core.model.send;

import com.obvoro.mygeomarket.core.model.Contact;

import java.io.Serializable;

/**
 * Holds one useful contact of a site as the payload.
 */
public class ContactRequest implements Serializable {

    private Contact contact;

    public ContactRequest() {
    }

    public ContactRequest(Contact contact) {
        this.contact = contact;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }
}
