/*
 * Creates DownloadManager instances through getInstance_, which builds a new one on every call.
 * rebind replaces the stored context and runs the empty init_ again.
 */
package com.obvoro.mygeomarket.utils;

import android.content.Context;

public final class DownloadManager_
    extends DownloadManager
{

    private Context context_;

    private DownloadManager_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static DownloadManager_ getInstance_(Context context) {
        return new DownloadManager_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
