/*
 * Context-holding subclass of UserConverter: getInstance_ builds a new instance each call, and
 * rebind swaps in a new context and reruns the empty init_ hook.
 */
package com.obvoro.mygeomarket.core.converter;

import android.content.Context;

public final class UserConverter_ extends UserConverter {
    private Context context_;

    private UserConverter_(Context context) {
        this.context_ = context;
        init_();
    }

    public static UserConverter_ getInstance_(Context context) {
        return new UserConverter_(context);
    }

    public void rebind(Context context) {
        this.context_ = context;
        init_();
    }

    private void init_() {
    }
}
