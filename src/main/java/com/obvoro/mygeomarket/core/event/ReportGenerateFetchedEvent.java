/*
 * A cacheable event that holds a generated SuperReport. It has only the one-argument constructor,
 * so the report is given at creation and may later be replaced through setReport.
 */
package com.obvoro.mygeomarket.core.event;

import com.obvoro.mygeomarket.core.model.SuperReport;
import com.obvoro.mygeomarket.utils.cache.CacheableEvent;

public class ReportGenerateFetchedEvent extends CacheableEvent {
    private SuperReport report;

    public ReportGenerateFetchedEvent(SuperReport superReport){
        this.report = superReport;
    }

    public SuperReport getReport() {
        return report;
    }

    public void setReport(SuperReport report) {
        this.report = report;
    }
}
