/*
 * A list header with one title line. The title gets the light font once the views are bound, and
 * either setter replaces its text.
 */
package com.obvoro.mygeomarket.ui.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.utils.FontUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.header_list)
public class ListHeaderView extends RelativeLayout {

    @ViewById
    TextView tvTitle;

    @AfterViews
    void afterViews() {
        FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, tvTitle);
    }

    public ListHeaderView(Context context) {
        super(context);
    }

    /**
     * id is a string resource id. Like the String variant, it must be called after binding,
     * because tvTitle is null until then.
     */
    public void setText(int id) {
        tvTitle.setText(id);
    }

    public void setText(String text) {
        tvTitle.setText(text);
    }
}
