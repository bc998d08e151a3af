/*
 * A cacheable event that delivers a fetched Profil. The field is package-private, so classes in
 * this package can read it without the getter, and it is null after the no-argument constructor.
 */
package com.obvoro.mygeomarket.core.event;

import com.obvoro.mygeomarket.core.model.Profil;
import com.obvoro.mygeomarket.utils.cache.CacheableEvent;

public class ProfilFetchedEvent extends CacheableEvent {
    Profil profil;

    public ProfilFetchedEvent(Profil p){
        this.profil = p;
    }

    public ProfilFetchedEvent(){}

    public Profil getProfil() {
        return profil;
    }

    public void setProfil(Profil profil) {
        this.profil = profil;
    }
}
