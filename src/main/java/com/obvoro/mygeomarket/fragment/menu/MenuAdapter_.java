/*
 * Builds MenuAdapter instances through getInstance_ and keeps the context it was given.
 */
package com.obvoro.mygeomarket.fragment.menu;

import android.content.Context;

public final class MenuAdapter_
    extends MenuAdapter
{

    private Context context_;

    private MenuAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static MenuAdapter_ getInstance_(Context context) {
        return new MenuAdapter_(context);
    }

    public void rebind(Context context) {
        // Only this subclass's stored context changes; init_ has nothing to run.
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
