/*
 * Wraps one SiteDetailsDTO, the source type SiteDetailsConverter converts, and returns it from
 * getData; site is null until setSite runs.
 */
package com.obvoro.mygeomarket.core.dto;

import com.obvoro.mygeomarket.utils.rest.dto.ResultDTO;

public class ResultSiteDetailsDTO extends ResultDTO<SiteDetailsDTO> {
    SiteDetailsDTO site;

    public SiteDetailsDTO getSite() {
        return site;
    }

    public void setSite(SiteDetailsDTO site) {
        this.site = site;
    }

    @Override
    public SiteDetailsDTO getData() {
        return site;
    }
}
