/*
 * A final subclass of MySitesAdapter that can only be created through getInstance_, which returns
 * a new adapter for the context on every call. Its superclass constructor reads the cached user.
 * rebind stores the context in context_ and runs init_, which does nothing.
 */
package com.obvoro.mygeomarket.ui.adapter;

import android.content.Context;

import com.obvoro.mygeomarket.core.model.SiteListItem;

public final class MySitesAdapter_<E extends SiteListItem>
    extends MySitesAdapter<E>
{


    private Context context_;

    private MySitesAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static <E extends SiteListItem> MySitesAdapter_<E> getInstance_(Context context) {
        return new MySitesAdapter_<E>(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
