/*
 * A cacheable event that carries one ResultInstantHistoryDTO. Despite the plural field and
 * accessor names, it holds a single object, not a collection.
 */
package com.obvoro.mygeomarket.core.event;

import com.obvoro.mygeomarket.core.dto.ResultInstantHistoryDTO;
import com.obvoro.mygeomarket.utils.cache.CacheableEvent;

public class ResultInstantHistoryFetchedEvent extends CacheableEvent{
    ResultInstantHistoryDTO resultInstantHistoryDTOs;
    /**
     * Leaves the history DTO null, so getResultInstantHistoryDTOs returns null until the setter or
     * the one-argument constructor supplies it.
     */
    public ResultInstantHistoryFetchedEvent() {
    }

    public ResultInstantHistoryFetchedEvent(ResultInstantHistoryDTO resultInstantHistoryDTOs){
        this.resultInstantHistoryDTOs = resultInstantHistoryDTOs;
    }

    public ResultInstantHistoryDTO getResultInstantHistoryDTOs() {
        return resultInstantHistoryDTOs;
    }

    public void setResultInstantHistoryDTOs(ResultInstantHistoryDTO resultInstantHistoryDTOs) {
        this.resultInstantHistoryDTOs = resultInstantHistoryDTOs;
    }
}
