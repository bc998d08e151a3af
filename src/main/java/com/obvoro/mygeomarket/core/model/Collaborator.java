/*
 * Contact subclass for a collaborator that adds a company name and an id, with constructors that
 * fill different subsets of these and the inherited contact fields. Equality and hashing go by id
 * alone, while sorting goes by first name.
 */
package com.obvoro.mygeomarket.core.model;

/**
 * Model for company collaborators
 */
public class Collaborator extends Contact implements Comparable {

    /**
     * Name of the company
     */
    private String company;

    /**
     * Id of the collaborator
     */
    private String id;

    public Collaborator() {}

    /**
     * The argument is ignored, so the result matches the no-argument constructor, with every field
     * null.
     */
    public Collaborator(String value) {

    }

    /**
     * Fills the inherited names and email through setters and leaves the id null.
     */
    public Collaborator(String firstName, String lastName, String email, String company) {
        super.setFirstname(firstName);
        super.setLastname(lastName);
        super.setEmail(email);
        this.company = company;
    }

    public Collaborator(String firstName, String lastName, String profile, String company, String id) {
        super(firstName, lastName, profile);
        this.company = company;
        this.id = id;
    }

    public Collaborator(String firstName, String lastName, String profile, String email, String company, String id) {
        super(firstName, lastName, profile, email);
        this.company = company;
        this.id = id;
    }

    public Collaborator(String company, String id) {
        this.company = company;
        this.id = id;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Collaborator) {
            return (id.equals(((Collaborator) obj).getId()));
        }
        return false;
    }

    /**
     * The hash depends on the id alone, the same field equals compares; a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Orders by first name only; any argument that is not a Collaborator gives -1, so this object
     * sorts before it.
     */
    @Override
    public int compareTo(Object another) {
        if (another instanceof Collaborator) {
            return this.getFirstname().compareTo(((Collaborator) another).getFirstname());
        } else {
            return -1;
        }
    }
}
