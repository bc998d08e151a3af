/*
 * A cacheable event that delivers a fetched manifest, held in a private field reachable only
 * through the getter and setter.
 */
package com.obvoro.mygeomarket.core.event;

import com.obvoro.mygeomarket.core.model.Manifest;
import com.obvoro.mygeomarket.utils.cache.CacheableEvent;

public class ManifestFetchedEvent extends CacheableEvent {
    private Manifest manifest;

    public ManifestFetchedEvent(Manifest mnf){
        this.manifest = mnf;
    }

    /**
     * Creates the event with a null manifest, which stays null until setManifest is called.
     */
    public ManifestFetchedEvent(){}

    public Manifest getManifest() {
        return manifest;
    }

    public void setManifest(Manifest manifest) {
        this.manifest = manifest;
    }
}
