/*
 * Serializable wrapper whose single field, profile, holds a Profil; the no-arg constructor leaves
 * it null, and nothing here checks the value set.
 */
package com.obvoro.mygeomarket.core.model.send;

import com.obvoro.mygeomarket.core.model.Profil;

import java.io.Serializable;

/**
 * Holds the edited profile as the payload.
 */
public class ProfilRequest implements Serializable {

    private Profil profile;

    public ProfilRequest() {
    }

    public ProfilRequest(Profil profile) {
        this.profile = profile;
    }

    public Profil getProfile() {
        return profile;
    }

    public void setProfile(Profil profile) {
        this.profile = profile;
    }
}
