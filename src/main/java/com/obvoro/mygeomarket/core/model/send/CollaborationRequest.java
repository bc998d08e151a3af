package com.obvoro.mygeomarket.core.model.send;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds the ids of the groups a site is shared with.
 */
public class CollaborationRequest implements Serializable {

    private ArrayList<String> groups;

    public CollaborationRequest() {
    }

    public CollaborationRequest(ArrayList<String> groups) {
        this.groups = groups;
    }

    public ArrayList<String> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<String> groups) {
        this.groups = groups;
    }
}
