package com.obvoro.mygeomarket.core.model.send;

import com.obvoro.mygeomarket.core.dto.GroupDTO;

import java.io.Serializable;
import java.util.List;

/**
 * Holds a group (its id and name) and the ids of all its collaborators, which replace its members.
 */
public class GroupCollaboratorsRequest implements Serializable {

    private GroupDTO group;
    private List<String> collaborators;

    public GroupCollaboratorsRequest() {
    }

    public GroupCollaboratorsRequest(GroupDTO group, List<String> collaborators) {
        this.group = group;
        this.collaborators = collaborators;
    }

    public GroupDTO getGroup() {
        return group;
    }

    public void setGroup(GroupDTO group) {
        this.group = group;
    }

    public List<String> getCollaborators() {
        return collaborators;
    }

    public void setCollaborators(List<String> collaborators) {
        this.collaborators = collaborators;
    }
}
