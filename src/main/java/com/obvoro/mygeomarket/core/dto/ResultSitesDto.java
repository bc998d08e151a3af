/*
 * Wraps a SiteListDTO list in sites and returns it from getData; that list is the input type
 * SiteListConverter converts.
 */
package com.obvoro.mygeomarket.core.dto;

import com.obvoro.mygeomarket.utils.rest.dto.ResultDTO;

import java.util.List;

public class ResultSitesDto extends ResultDTO<List<SiteListDTO>> {
    List<SiteListDTO> sites;

    public List<SiteListDTO> getSites() {
        return sites;
    }

    public void setSites(List<SiteListDTO> sites) {
        this.sites = sites;
    }

    @Override
    public List<SiteListDTO> getData() {
        return sites;
    }
}
