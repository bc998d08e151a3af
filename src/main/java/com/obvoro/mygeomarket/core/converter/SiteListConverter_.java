/*
 * Context-holding subclass of SiteListConverter: getInstance_ returns a new instance on every
 * call, and rebind replaces the stored context, then reruns the empty init_ hook.
 */
package com.obvoro.mygeomarket.core.converter;

import android.content.Context;

public final class SiteListConverter_ extends SiteListConverter {
    private Context context_;

    private SiteListConverter_(Context context) {
        this.context_ = context;
        init_();
    }

    public static SiteListConverter_ getInstance_(Context context) {
        return new SiteListConverter_(context);
    }

    public void rebind(Context context) {
        this.context_ = context;
        init_();
    }

    private void init_() {
    }

}
