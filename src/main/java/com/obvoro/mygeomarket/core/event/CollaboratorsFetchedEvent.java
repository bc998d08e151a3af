/*
 * Wraps a list of Collaborator models in a CacheableEvent. The list can be passed to the
 * constructor or set later, and is returned exactly as stored.
 */
package com.obvoro.mygeomarket.core.event;

import com.obvoro.mygeomarket.core.model.Collaborator;
import com.obvoro.mygeomarket.utils.cache.CacheableEvent;

import java.util.List;

/**
 * Carries the collaborators of the company.
 */
public class CollaboratorsFetchedEvent extends CacheableEvent {

    private List<Collaborator> collaborators;

    /**
     * collaborators stays null until setCollaborators is called.
     */
    public CollaboratorsFetchedEvent() {
    }

    /**
     * Stores the given list itself, so later changes to that list show through getCollaborators.
     */
    public CollaboratorsFetchedEvent(List<Collaborator> collaborators) {
        this.collaborators = collaborators;
    }

    public List<Collaborator> getCollaborators() {
        return collaborators;
    }

    public void setCollaborators(List<Collaborator> collaborators) {
        this.collaborators = collaborators;
    }
}
