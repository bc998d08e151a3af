package com.obvoro.mygeomarket.core.event;

import com.obvoro.mygeomarket.core.model.Report;
import com.obvoro.mygeomarket.utils.cache.CacheableEvent;

/**
 * Carries a generated report (unlike ReportGenerateFetchedEvent, which carries its SuperReport).
 */
public class ReportFetchedEvent extends CacheableEvent {

    private Report report;

    /**
     * report stays null until setReport is called.
     */
    public ReportFetchedEvent() {
    }

    public ReportFetchedEvent(Report report) {
        this.report = report;
    }

    public Report getReport() {
        return report;
    }

    public void setReport(Report report) {
        this.report = report;
    }
}
