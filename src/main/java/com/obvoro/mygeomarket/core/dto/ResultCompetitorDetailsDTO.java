/*
 * Wraps one CompetitorDetailsDTO in the competitor field and exposes it through both getCompetitor
 * and the getData override used by generic ResultDTO code; both return null until a value is set.
 */
package com.obvoro.mygeomarket.core.dto;

import com.obvoro.mygeomarket.utils.rest.dto.ResultDTO;

public class ResultCompetitorDetailsDTO extends ResultDTO<CompetitorDetailsDTO> {
    CompetitorDetailsDTO competitor;

    public ResultCompetitorDetailsDTO() {
    }

    public ResultCompetitorDetailsDTO(CompetitorDetailsDTO competitor) {
        this.competitor = competitor;
    }

    public CompetitorDetailsDTO getCompetitor() {
        return competitor;
    }

    public void setCompetitor(CompetitorDetailsDTO competitor) {
        this.competitor = competitor;
    }

    @Override
    public CompetitorDetailsDTO getData() {
        return competitor;
    }
}
