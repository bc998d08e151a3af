/*
 * Subclass whose getInstance_ factory builds SiteFormAdapter instances and whose rebind replaces
 * the stored context; init_ sets up nothing further.
 */
package com.obvoro.mygeomarket.ui.adapter;

import android.content.Context;

public final class SiteFormAdapter_
    extends SiteFormAdapter
{

    private Context context_;

    private SiteFormAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static SiteFormAdapter_ getInstance_(Context context) {
        return new SiteFormAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
