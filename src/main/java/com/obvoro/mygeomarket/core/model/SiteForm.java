package com.obvoro.mygeomarket.core.model;

import java.io.Serializable;

/**
 * SiteForm
 * <p>
 * Compound of the site form.
 */
public class SiteForm implements Serializable {
    /**
     * Gathers each form.
     */
    Form forms;

    public SiteForm(Form forms) {
        this.forms = forms;
    }

    /**
     * Leaves forms null; the two counting methods below then throw.
     */
    public SiteForm() {
    }

    public Form getForms() {
        return forms;
    }

    public void setForms(Form forms) {
        this.forms = forms;
    }

    /**
     * @return The number of completed fields, as given by the wrapped form.
     */
    public int getNbCompleted() {
        // Delegates to the wrapped form, so forms must be set first.
        return forms.getNbCompleted();
    }

    /**
     * @return The number of values, as given by the wrapped form.
     */
    public int getNbValue() {
        return forms.getNbValue();
    }
}
