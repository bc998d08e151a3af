package com.obvoro.mygeomarket.core;

import com.obvoro.mygeomarket.utils.rest.dto.ResultDTO;

/**
 * Answer of the call that adds a competitor; getData returns the id the server gave it.
 */
public class ResultCompetitorIdDTO extends ResultDTO<String> {

    private String id;

    public ResultCompetitorIdDTO() {
    }

    @Override
    public String getData() {
        return id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
