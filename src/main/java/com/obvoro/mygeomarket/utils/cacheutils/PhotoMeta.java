/*
 * A plain mutable bean for one pending photo, serializable through Java serialization. The
 * no-argument constructor leaves every reference field null and is_uploaded false, so a record can
 * be built empty and filled field by field through its setters. The seven-argument constructor
 * sets every field at once instead.
 */
package com.obvoro.mygeomarket.utils.cacheutils;

import java.io.Serializable;

/**
 * A photo waiting for upload, kept in photo_meta.json by PhotoMetaCache: its site, file, name,
 * tag, competitor (null for a site photo) and whether it was uploaded.
 */
public class PhotoMeta implements Serializable {

    private String site;
    private String schema;
    private String file;
    private String nom;
    private String tag;
    private String competitorId;
    private boolean is_uploaded;

    public PhotoMeta() {
    }

    /**
     * The arguments come in the same order as the fields, so a swapped pair of strings such as
     * file and nom compiles but stores the wrong value; pass null as competitorId for a site
     * photo.
     */
    public PhotoMeta(String site, String schema, String file, String nom, String tag, String competitorId, boolean is_uploaded) {
        this.site = site;
        this.schema = schema;
        this.file = file;
        this.nom = nom;
        this.tag = tag;
        this.competitorId = competitorId;
        this.is_uploaded = is_uploaded;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCompetitorId() {
        return competitorId;
    }

    public void setCompetitorId(String competitorId) {
        this.competitorId = competitorId;
    }

    /**
     * The boolean getter uses the get prefix with the field's own name, so its bean property name
     * is built from is_uploaded as written.
     */
    public boolean getIs_uploaded() {
        return is_uploaded;
    }

    public void setIs_uploaded(boolean is_uploaded) {
        this.is_uploaded = is_uploaded;
    }
}
