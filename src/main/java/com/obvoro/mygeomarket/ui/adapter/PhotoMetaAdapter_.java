/*
 * Subclass that builds PhotoMetaAdapter instances through getInstance_ and fills the
 * loadBitmapUtils field from the stored context, both on construction and again whenever rebind
 * supplies a new context.
 */
package com.obvoro.mygeomarket.ui.adapter;

import android.content.Context;

import com.obvoro.mygeomarket.utils.cacheutils.PhotoMeta;
import com.obvoro.mygeomarket.utils.listloadbitmap.LoadBitmapUtils_;

public final class PhotoMetaAdapter_<E extends PhotoMeta>
    extends PhotoMetaAdapter<E>
{

    private Context context_;

    private PhotoMetaAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static <E extends PhotoMeta>PhotoMetaAdapter_<E> getInstance_(Context context) {
        return new PhotoMetaAdapter_<E>(context);
    }

    private void init_() {
        loadBitmapUtils = LoadBitmapUtils_.getInstance_(context_);
    }

    /**
     * Replaces the context and fetches LoadBitmapUtils again for it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
