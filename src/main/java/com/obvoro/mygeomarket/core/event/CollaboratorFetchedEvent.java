/*
 * A cacheable event that carries one fetched collaborator result. It has no no-argument
 * constructor, so a payload, possibly null, must be passed when the event is created.
 */
package com.obvoro.mygeomarket.core.event;

import com.obvoro.mygeomarket.core.dto.ResultCollaboratorDTO;
import com.obvoro.mygeomarket.utils.cache.CacheableEvent;

public class CollaboratorFetchedEvent extends CacheableEvent {
    ResultCollaboratorDTO collaborator;
    public CollaboratorFetchedEvent(ResultCollaboratorDTO c){
        this.collaborator = c;
    }

    public ResultCollaboratorDTO getCollaborator() {
        return collaborator;
    }

    public void setCollaborator(ResultCollaboratorDTO collaborator) {
        this.collaborator = collaborator;
    }
}
