/*
 * Holds a manager's group of collaborators: a numeric id, a display name, a contact count kept as
 * text and the member list. Two groups are equal and hash alike when their ids match, but sorting
 * orders them by name, so a sorted collection and a hash-based one can treat the same groups
 * differently.
 */
package com.obvoro.mygeomarket.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * <p>Model class of a group in which a manager divides his collaborator to better manage
 * the collaborator's sites.</p>
 */
public class Group implements Serializable, Comparable {

    long id;
    String groupName;
    String nbContacts;
    List<Collaborator> collaborators;

    public Group() {
    }

    /**
     * The int argument is widened into the long id field.
     */
    public Group(int id) {
        this.id = id;
    }

    public Group(int id, String groupName) {
        this.id = id;
        this.groupName = groupName;
    }

    public Group(int id, String groupName, String nbContacts) {
        this.id = id;
        this.groupName = groupName;
        this.nbContacts = nbContacts;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getNbContacts() {
        return nbContacts;
    }

    public void setNbContacts(String nbContacts) {
        this.nbContacts = nbContacts;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<Collaborator> getCollaborators() {
        return collaborators;
    }

    public void setCollaborators(List<Collaborator> collaborators) {
        this.collaborators = collaborators;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Group) {
            return ((Group) obj).getId() == this.getId();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // XORs the high and low 32-bit halves of the id into an int, the same formula as
        // Long.hashCode; for id 5 the high half is 0, so the hash is 5.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int compareTo(Object another) {
        // groupName must be non-null on both groups, since String.compareTo is called on one and
        // passed the other. Any non-Group argument sorts after this group because -1 is returned.
        if (another instanceof Group) {
            return this.groupName.compareTo(((Group) another).groupName);
        }
        return -1;
    }
}
