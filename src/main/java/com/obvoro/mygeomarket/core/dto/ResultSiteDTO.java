/*
 * Wraps a single SiteDTO returned by getData; the site field has no setter, and the no-argument
 * constructor is package-private.
 */
package com.obvoro.mygeomarket.core.dto;

import com.obvoro.mygeomarket.utils.rest.dto.ResultDTO;

public class ResultSiteDTO extends ResultDTO<SiteDTO> {
    private SiteDTO site;

    ResultSiteDTO() {
    }

    public ResultSiteDTO(SiteDTO site) {
        this.site = site;
    }

    public SiteDTO getSite() {
        return site;
    }

    @Override
    public SiteDTO getData() {
        return site;
    }
}
