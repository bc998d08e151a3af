/*
 * Holds a list of InstantDTO in result and returns it from getData, letting generic ResultDTO
 * callers read the list; the no-argument constructor leaves it null.
 */
package com.obvoro.mygeomarket.core.dto;

import com.obvoro.mygeomarket.utils.rest.dto.ResultDTO;

import java.util.List;

public class ResultInstantDTO extends ResultDTO<List<InstantDTO>> {

    List<InstantDTO> result;

    public ResultInstantDTO() {
    }

    public ResultInstantDTO(List<InstantDTO> result) {
        this.result = result;
    }

    public List<InstantDTO> getResult() {
        return result;
    }

    public void setResult(List<InstantDTO> result) {
        this.result = result;
    }

    @Override
    public List<InstantDTO> getData() {
        return result;
    }
}
