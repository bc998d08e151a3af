/*
 * Contract for form groups: field access by FormEnum key, plus filled and total field counts.
 */
package com.obvoro.mygeomarket.core.model;

import com.obvoro.mygeomarket.core.model.enumform.FormEnum;

public interface FormModelGroup {

    void setValue(FormEnum formEnum, Object o);

    String getValue(FormEnum formEnum);

    int getNbCompleted();

    int getNbValue();
}
