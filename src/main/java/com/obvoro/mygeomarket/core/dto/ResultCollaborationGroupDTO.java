/*
 * Wraps a list of GroupDTO in the lists field and returns that same list from getData, so code
 * working with the generic ResultDTO type reads the groups without knowing this class.
 */
package com.obvoro.mygeomarket.core.dto;

import com.obvoro.mygeomarket.utils.rest.dto.ResultDTO;

import java.util.List;

public class ResultCollaborationGroupDTO extends ResultDTO<List<GroupDTO>> {
    List<GroupDTO> lists;

    public ResultCollaborationGroupDTO() {
    }

    public ResultCollaborationGroupDTO(List<GroupDTO> lists) {
        this.lists = lists;
    }

    public List<GroupDTO> getLists() {
        return lists;
    }

    public void setLists(List<GroupDTO> lists) {
        this.lists = lists;
    }

    @Override
    public List<GroupDTO> getData() {
        return lists;
    }
}
