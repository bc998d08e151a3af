package com.obvoro.mygeomarket.core.model.send;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the ids of the collaborators an instant is sent to.
 */
public class InstantRequest implements Serializable {

    private List<String> collaborators;

    public InstantRequest() {
    }

    public InstantRequest(List<String> collaborators) {
        this.collaborators = collaborators;
    }

    public List<String> getCollaborators() {
        return collaborators;
    }

    public void setCollaborators(List<String> collaborators) {
        this.collaborators = collaborators;
    }
}
