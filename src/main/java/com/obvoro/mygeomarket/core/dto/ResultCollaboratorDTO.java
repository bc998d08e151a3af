/*
 * Wraps one CollaboratorDTO; getData returns the collaborator field, so generic ResultDTO handling
 * gets the same object getCollaborator returns, or null if none was set.
 */
package com.obvoro.mygeomarket.core.dto;

import com.obvoro.mygeomarket.utils.rest.dto.ResultDTO;

public class ResultCollaboratorDTO extends ResultDTO<CollaboratorDTO> {
    CollaboratorDTO collaborator;

    public ResultCollaboratorDTO() {
    }

    public ResultCollaboratorDTO(CollaboratorDTO collaborator) {
        this.collaborator = collaborator;
    }

    public CollaboratorDTO getCollaborator() {
        return collaborator;
    }

    public void setCollaborator(CollaboratorDTO collaborator) {
        this.collaborator = collaborator;
    }

    @Override
    public CollaboratorDTO getData() {
        return collaborator;
    }
}
