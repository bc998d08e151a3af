/*
 * Kinds of input a FormEnum field can use, from pickers and dates to star ratings, text and
 * numbers.
 */
package com.obvoro.mygeomarket.core.model.enumform;

public enum FormType {
    PICKER,
    PICKER_DATE,
    NOT_EDITABLE,
    STAR,
    TEXT,
    NUMBER,
    MULTIPLE_CHOICES
}
