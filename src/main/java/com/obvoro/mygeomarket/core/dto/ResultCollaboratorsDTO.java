/*
 * Adapts the generic ResultDTO to a body whose list sits under collaborators, by overriding
 * getData to return that field.
 */
package com.obvoro.mygeomarket.core.dto;

import com.obvoro.mygeomarket.utils.rest.dto.ResultDTO;

import java.util.List;

/**
 * The collaborators of the company; getData returns the list.
 */
public class ResultCollaboratorsDTO extends ResultDTO<List<CollaboratorDTO>> {

    private List<CollaboratorDTO> collaborators;

    public ResultCollaboratorsDTO() {
    }

    /**
     * Returns the same reference as getCollaborators, which stays null until setCollaborators is
     * called.
     */
    @Override
    public List<CollaboratorDTO> getData() {
        return collaborators;
    }

    public List<CollaboratorDTO> getCollaborators() {
        return collaborators;
    }

    public void setCollaborators(List<CollaboratorDTO> collaborators) {
        this.collaborators = collaborators;
    }
}
