/*
 * Serializable site form made of four groups (general, environment, retail area and comments),
 * each implementing FormModelGroup. Callers reach a group by its FormGroup through getGroup, which
 * creates the group on demand. Progress is read by summing each group's completed and expected
 * field counts.
 */
package com.obvoro.mygeomarket.core.model;

import com.obvoro.mygeomarket.core.model.enumform.FormGroup;

import java.io.Serializable;

public class Form implements Serializable {

    private FormGeneral general;
    private FormEnvironment environment;
    private FormRetailArea retail_area;
    private FormComment comments;

    /**
     * Creating all four groups up front lets getNbCompleted and getNbValue run on a fresh form
     * without null checks.
     */
    public Form() {
        this.general = new FormGeneral();
        this.environment = new FormEnvironment();
        this.retail_area = new FormRetailArea();
        this.comments = new FormComment();
    }

    /**
     * Groups are stored as given; a null group is only replaced when getGroup asks for it.
     */
    public Form(FormGeneral general, FormEnvironment environment, FormRetailArea retail_area, FormComment comments) {
        this.general = general;
        this.environment = environment;
        this.retail_area = retail_area;
        this.comments = comments;
    }

    public FormGeneral getGeneral() {
        return general;
    }

    public void setGeneral(FormGeneral general) {
        this.general = general;
    }

    public FormEnvironment getEnvironment() {
        return environment;
    }

    public void setEnvironment(FormEnvironment environment) {
        this.environment = environment;
    }

    public FormRetailArea getRetail_area() {
        return retail_area;
    }

    public void setRetail_area(FormRetailArea retail_area) {
        this.retail_area = retail_area;
    }

    public FormComment getComments() {
        return comments;
    }

    public void setComments(FormComment comments) {
        this.comments = comments;
    }

    /**
     * Get a specific group of the form
     *
     * @param formGroup group of the form
     * @return the specific group
     */
    public FormModelGroup getGroup(FormGroup formGroup) {
        switch (formGroup) {
            case GENERAL:
                if (general == null) general = new FormGeneral();
                return general;

            case ENVIRONMENT:
                if (environment == null) environment = new FormEnvironment();
                return environment;

            case COMMENTS:
                if (comments == null) comments = new FormComment();
                return comments;

            case RETAIL_SPACE:
                if (retail_area == null) retail_area = new FormRetailArea();
                return retail_area;
        }

        // Reached only for a FormGroup constant not matched above; a null formGroup throws
        // NullPointerException at the switch instead.
        return null;
    }

    /**
     * Sums the filled-field counts of the four groups; a group left null by a setter or by the
     * four-argument constructor makes this throw.
     */
    public int getNbCompleted() {
        return general.getNbCompleted() +
                environment.getNbCompleted() +
                retail_area.getNbCompleted() +
                comments.getNbCompleted();
    }

    /**
     * With the group constants shown, this is 6 + 4 + 11 + 2 = 23, whatever the fields hold.
     */
    public int getNbValue() {
        return general.getNbValue() +
                environment.getNbValue() +
                retail_area.getNbValue() +
                comments.getNbValue();
    }
}
