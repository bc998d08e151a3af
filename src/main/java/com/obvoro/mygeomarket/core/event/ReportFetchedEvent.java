package com.obvoro.mygeomarket.core.event;

import com.obvoro.mygeomarket.core.model.Report;
import com.obvoro.mygeomarket.utils.cache.CacheableEvent;

/**
 * Carries a generated report (unlike ReportGenerateFetchedEvent, which carries its SuperReport).
 */
public class ReportFetchedEvent extends CacheableEvent {

    private Report report;

    /**
     * For the cache, which fills report when it reads a stored copy back.
     */
    public ReportFetchedEvent() {
    }

    public ReportFetchedEvent(Report report) {
        this.report = report;
    }

    public Report getReport() {
        return report;
    }
}
