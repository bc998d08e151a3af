/*
 * Wraps one CollaboratorDTO under the property name collaborator for a request body. The empty
 * constructor plus the setter let it be built first and filled later.
 */
package com.obvoro.mygeomarket.core.model.send;

import com.obvoro.mygeomarket.core.dto.CollaboratorDTO;

import java.io.Serializable;

public class CollaboratorRequest implements Serializable {

    private CollaboratorDTO collaborator;

    public CollaboratorRequest() {
    }

    public CollaboratorRequest(CollaboratorDTO collaborator) {
        this.collaborator = collaborator;
    }

    public CollaboratorDTO getCollaborator() {
        return collaborator;
    }

    public void setCollaborator(CollaboratorDTO collaborator) {
        this.collaborator = collaborator;
    }
}
