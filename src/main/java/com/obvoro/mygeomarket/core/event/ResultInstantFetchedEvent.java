/*
 * A cacheable event that wraps a fetched ResultInstantDTO.
 */
package com.obvoro.mygeomarket.core.event;

import com.obvoro.mygeomarket.core.dto.ResultInstantDTO;
import com.obvoro.mygeomarket.utils.cache.CacheableEvent;

public class ResultInstantFetchedEvent extends CacheableEvent{
    ResultInstantDTO instantDTO;

    public ResultInstantFetchedEvent() {
    }

    /**
     * The parameter is named site but is stored as instantDTO. Passing null gives the same state
     * as the no-argument constructor.
     */
    public ResultInstantFetchedEvent(ResultInstantDTO site){
        this.instantDTO = site;
    }

    public ResultInstantDTO getInstantDTO() {
        return instantDTO;
    }

    public void setInstantDTO(ResultInstantDTO instantDTO) {
        this.instantDTO = instantDTO;
    }
}
