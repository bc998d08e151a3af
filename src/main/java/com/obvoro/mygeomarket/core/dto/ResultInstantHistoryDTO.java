/*
 * Holds a list of InstantHistoryDTO in history; getData and getHistory return the same reference,
 * so a change made through either is visible through the other.
 */
package com.obvoro.mygeomarket.core.dto;

import com.obvoro.mygeomarket.utils.rest.dto.ResultDTO;

import java.util.List;

public class ResultInstantHistoryDTO extends ResultDTO<List<InstantHistoryDTO>> {
    List<InstantHistoryDTO> history;

    public ResultInstantHistoryDTO() {
    }

    public ResultInstantHistoryDTO(List<InstantHistoryDTO> history) {
        this.history = history;
    }

    public List<InstantHistoryDTO> getHistory() {
        return history;
    }

    public void setHistory(List<InstantHistoryDTO> history) {
        this.history = history;
    }

    @Override
    public List<InstantHistoryDTO> getData() {
        return history;
    }
}
