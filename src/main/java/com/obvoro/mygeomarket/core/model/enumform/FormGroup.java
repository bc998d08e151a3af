/*
 * Names the sections of the site form, each with the string resource of its heading; every
 * FormEnum entry points at one of these sections.
 */
package com.obvoro.mygeomarket.core.model.enumform;

import com.obvoro.mygeomarket.R;

public enum FormGroup {

    GENERAL(R.string.general),
    ENVIRONMENT(R.string.environment),
    RETAIL_SPACE(R.string.retail_space),
    COMMENTS(R.string.COMMENTS),
    OPINION(R.string.opinion);

    private final int resStr;

    FormGroup(int resStr) {
        this.resStr = resStr;
    }

    // Getter
    public int getResStr() {
        return resStr;
    }
}
