/*
 * Wraps a single Form under the property name forms for a request body; the name is plural
 * although it holds one object.
 */
package com.obvoro.mygeomarket.core.model.send;

import com.obvoro.mygeomarket.core.model.Form;

import java.io.Serializable;

public class SiteFormRequest implements Serializable {
    private Form forms;

    public SiteFormRequest(Form forms) {
        this.forms = forms;
    }

    public SiteFormRequest() {
    }

    public Form getForms() {
        return forms;
    }

    public void setForms(Form forms) {
        this.forms = forms;
    }
}
