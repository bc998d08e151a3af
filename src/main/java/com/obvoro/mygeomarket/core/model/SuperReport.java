/*
 * Wraps a single standard Report as a serializable holder.
 */
package com.obvoro.mygeomarket.core.model;

import java.io.Serializable;

/**
 * Contains a report.
 *
 */

public class SuperReport implements Serializable {

    /**
     * Standard report.
     */
    private Report standard;

    public SuperReport(Report standard) {
        this.standard = standard;
    }

    /**
     * Leaves standard null until setStandard is called.
     */
    public SuperReport() {
    }

    public Report getStandard() {
        return standard;
    }

    public void setStandard(Report standard) {
        this.standard = standard;
    }
}
