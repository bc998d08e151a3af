/*
 * A final subclass of DocumentAdapter that can only be created through getInstance_, which builds
 * a new adapter for the given context on every call. rebind stores a new context in context_ and
 * runs init_, which does nothing.
 */
package com.obvoro.mygeomarket.ui.adapter;

import android.content.Context;

import com.obvoro.mygeomarket.core.model.Document;

public final class DocumentAdapter_<E extends Document>
    extends DocumentAdapter<E>
{


    private Context context_;

    private DocumentAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static <E extends Document> DocumentAdapter_<E> getInstance_(Context context) {
        return new DocumentAdapter_<E>(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
