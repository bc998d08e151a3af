package com.obvoro.mygeomarket.core.model;

import java.io.Serializable;

/**
 * Answer of the report generation call: the generated report, wrapped in a SuperReport.
 */
public class ReportGenerate implements Serializable {

    private SuperReport report;

    public ReportGenerate() {
    }

    public SuperReport getReport() {
        return report;
    }

    public void setReport(SuperReport report) {
        this.report = report;
    }
}
