/*
 * A footer strip with one subscribe button. Once its views are bound, the button gets the light
 * font and a background derived from the action bar color. A click opens the subscription screen.
 */
package com.obvoro.mygeomarket.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.IconButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.activity.SubscribeActivity_;
import com.obvoro.mygeomarket.utils.ColorUtils;
import com.obvoro.mygeomarket.utils.FontUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.footer_sliding_menu)
public class FooterSliding extends LinearLayout {
    @ViewById
    IconButton buttonSubscribe;

    public FooterSliding(Context context) {
        super(context);
    }

    public FooterSliding(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    protected void afterViews() {
        FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, buttonSubscribe);

        // The color is computed once, when the views are bound, by passing the action bar color
        // and 0.1f to ColorUtils.colorDarker.
        buttonSubscribe.setBackgroundColor(ColorUtils.colorDarker(getResources().getColor(R.color.actionbar_background), 0.1f));
    }

    /**
     * Wired to buttonSubscribe by the AndroidAnnotations naming rule: the method name without the
     * "Clicked" suffix gives the view id.
     */
    @Click
    public void buttonSubscribeClicked() {
        SubscribeActivity_.intent(getContext()).start();
    }
}
