package com.obvoro.mygeomarket.core.model;

import java.io.Serializable;

/**
 * A generated site report; its id names the PDF to download.
 */
public class Report implements Serializable {

    private String id;
    private String last_modified;

    public Report() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLast_modified() {
        return last_modified;
    }

    public void setLast_modified(String last_modified) {
        this.last_modified = last_modified;
    }
}
