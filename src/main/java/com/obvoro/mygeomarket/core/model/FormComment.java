/*
 * Comments group of the site form, holding a comment and a description as strings. Both are read,
 * written and counted through the FormModelGroup interface, keyed by FormEnum.
 */
package com.obvoro.mygeomarket.core.model;

import com.obvoro.mygeomarket.core.model.enumform.FormEnum;

import java.io.Serializable;

public class FormComment implements Serializable, FormModelGroup {

    // The number of fields to fill for this part
    private final static int NB_FIELDS = 2;

    private String comment;
    private String description;

    public FormComment(String comment, String description){
        this.comment = comment;
        this.description = description;
    }

    public FormComment(){
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void setValue(FormEnum formEnum, Object o) {
        // Values that are not Strings, including null, are dropped silently, as are any FormEnum
        // keys other than the two handled here.
        switch (formEnum){
            case COMMENT:
                if (o instanceof String) setComment((String) o);
                break;

            case DESCRIPTION:
                if (o instanceof String) setDescription((String) o);
                break;
        }
    }

    @Override
    public String getValue(FormEnum formEnum) {
        switch (formEnum){
            case COMMENT:
                return this.getComment();

            case DESCRIPTION:
                return this.getDescription();

            // Keys this group does not own read as an empty string, while its own two fields may
            // return null.
            default:
                return "";
        }
    }

    @Override
    public int getNbCompleted() {
        // Null and empty strings both count as unfilled; with only a comment set, this returns 1
        // out of 2.
        int nbCompleted = 0;
        if (comment != null && !comment.isEmpty()) nbCompleted ++;
        if (description != null && !description.isEmpty()) nbCompleted ++;
        return nbCompleted;
    }

    @Override
    public int getNbValue() {
        return NB_FIELDS;
    }
}
