/*
 * Subclass of CustomErrorHandler that holds a Context; getInstance_ builds a separate new instance
 * on every call, and rebind swaps the Context and reruns the empty init_.
 */
package com.obvoro.mygeomarket.utils.rest.error;

import android.content.Context;

public final class CustomErrorHandler_
    extends CustomErrorHandler
{

    private Context context_;

    private CustomErrorHandler_(Context context) {
        context_ = context;
        init_();
    }

    public static CustomErrorHandler_ getInstance_(Context context) {
        return new CustomErrorHandler_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
