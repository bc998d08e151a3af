/*
 * Copies each edit of a text field into a form model. On every change, the group named by the enum
 * is looked up in the form and the full current text is stored under that enum.
 */
package com.obvoro.mygeomarket.utils;

import android.text.Editable;
import android.text.TextWatcher;

import com.obvoro.mygeomarket.core.model.FormModelGroup;
import com.obvoro.mygeomarket.core.model.SiteForm;
import com.obvoro.mygeomarket.core.model.enumform.FormEnum;

public class CustomTextWatcher implements TextWatcher {

    private final SiteForm form;
    private final FormEnum formEnum;

    public CustomTextWatcher(SiteForm form, FormEnum formEnum) {
        this.form = form;
        this.formEnum = formEnum;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        FormModelGroup formModelGroup = form.getForms().getGroup(formEnum.getGroup());
        // If the form has no such group, the change is dropped.
        if (null != formModelGroup)
            formModelGroup.setValue(formEnum, String.valueOf(charSequence));
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
