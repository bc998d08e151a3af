/*
 * A final subclass of ListDiaporamaAdapter that can only be created through getInstance_, which
 * returns a new adapter on every call. rebind stores the context in context_ and runs init_, which
 * does nothing.
 */
package com.obvoro.mygeomarket.ui.adapter;

import android.content.Context;

public final class ListDiaporamaAdapter_
    extends ListDiaporamaAdapter
{


    private Context context_;

    private ListDiaporamaAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static ListDiaporamaAdapter_ getInstance_(Context context) {
        return new ListDiaporamaAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
