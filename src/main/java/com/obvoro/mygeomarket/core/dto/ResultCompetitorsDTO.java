/*
 * Adapts the generic ResultDTO to a body whose list sits under competitors, by overriding getData
 * to return that field.
 */
package com.obvoro.mygeomarket.core.dto;

import com.obvoro.mygeomarket.core.model.Competitor;
import com.obvoro.mygeomarket.utils.rest.dto.ResultDTO;

import java.util.List;

/**
 * The competitors of a site; getData returns the list.
 */
public class ResultCompetitorsDTO extends ResultDTO<List<Competitor>> {

    private List<Competitor> competitors;

    public ResultCompetitorsDTO() {
    }

    /**
     * Same reference as getCompetitors; null until setCompetitors is called, not an empty list.
     */
    @Override
    public List<Competitor> getData() {
        return competitors;
    }

    public List<Competitor> getCompetitors() {
        return competitors;
    }

    public void setCompetitors(List<Competitor> competitors) {
        this.competitors = competitors;
    }
}
