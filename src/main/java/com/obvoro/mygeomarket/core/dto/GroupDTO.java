/*
 * Carries a group's name, id, maj and users as plain strings, with getters and setters; the four
 * constructors fill progressively more fields and leave the rest null.
 */
package com.obvoro.mygeomarket.core.dto;

public class GroupDTO {
    String name;
    String id;
    String maj;
    String users;

    public GroupDTO() {
    }

    /**
     * Only name is set; id, maj and users stay null.
     */
    public GroupDTO(String name) {
        this.name = name;
    }

    public GroupDTO(String id, String name, String maj) {
        this.id = id;
        this.name = name;
        this.maj = maj;
    }

    /**
     * Parameter order is id, name, maj, users, unlike the single-argument form, which takes name
     * alone.
     */
    public GroupDTO(String id, String name, String maj, String users) {
        this.id = id;
        this.name = name;
        this.maj = maj;
        this.users = users;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMaj() {
        return maj;
    }

    public void setMaj(String maj) {
        this.maj = maj;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }
}
