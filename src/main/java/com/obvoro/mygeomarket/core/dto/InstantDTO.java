package com.obvoro.mygeomarket.core.dto;

/**
 * Result of sending an instant to one collaborator (by id): a status such as "200", or an error text.
 */
public class InstantDTO {

    private String id;
    private String status;
    private String error;

    public InstantDTO() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
