/*
 * Wraps one GroupDTO under the name group. Unlike the other request wrappers here, it does not
 * implement Serializable.
 */
package com.obvoro.mygeomarket.core.model.send;

import com.obvoro.mygeomarket.core.dto.GroupDTO;

public class GroupRequest {
    private GroupDTO group;

    public GroupRequest() {
    }

    public GroupRequest(GroupDTO group) {
        this.group = group;
    }

    public GroupDTO getGroup() {
        return group;
    }

    public void setGroup(GroupDTO group) {
        this.group = group;
    }
}
