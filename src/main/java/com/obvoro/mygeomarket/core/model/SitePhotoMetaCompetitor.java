/*
 * Adds a competitor id, kept as a String, to the photo metadata held by SitePhotoMeta.
 */
package com.obvoro.mygeomarket.core.model;

import java.io.Serializable;

public class SitePhotoMetaCompetitor extends SitePhotoMeta implements Serializable {


    String competitor_id;

    /**
     * The first five arguments go unchanged to the SitePhotoMeta constructor before competitor_id
     * is stored.
     */
    public SitePhotoMetaCompetitor(String name, String path, String creation_date, String store_type, String id, String competitor_id) {
        super(name, path, creation_date, store_type, id);
        this.competitor_id = competitor_id;
    }
    public SitePhotoMetaCompetitor(){}

    public String getCompetitor_id() {
        return competitor_id;
    }

    public void setCompetitor_id(String competitor_id) {
        this.competitor_id = competitor_id;
    }
}
