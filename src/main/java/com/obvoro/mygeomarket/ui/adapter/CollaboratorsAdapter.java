/*
 * Binds Collaborator objects to list rows through QuickAdapter, writing a contact name, a company
 * and an email into each row, and maps an item back to its index. The row layout id is given by
 * the caller and must contain the tvCompany, tvContactName and tvMail views that convert looks up.
 */
package com.obvoro.mygeomarket.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.model.Collaborator;
import com.obvoro.mygeomarket.utils.FontUtils;

import java.util.List;

public class CollaboratorsAdapter extends QuickAdapter<Collaborator> {

    public CollaboratorsAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public CollaboratorsAdapter(Context context, int layoutResId, List<Collaborator> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        return super.getAdapterHelper(position, convertView, parent);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, Collaborator item) {
        // The font is applied on every bind, recycled rows included, before any text is written.
        FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, (TextView) helper.getView(R.id.tvCompany),
                (TextView) helper.getView(R.id.tvContactName), (TextView) helper.getView(R.id.tvMail));

        // Each field falls back to an empty string instead of being skipped, so a recycled row
        // never keeps the previous item's text. The name needs both parts: first name "Ana" with
        // last name "Lopez" shows "Ana - Lopez", but a null last name shows "".
        if(item.getFirstname() != null && item.getLastname() != null) {
            helper.setText(R.id.tvContactName, item.getFirstname() + " - " + item.getLastname());
        } else {
            helper.setText(R.id.tvContactName, "");
        }
        if(item.getCompany() != null) {
            helper.setText(R.id.tvCompany, item.getCompany());
        } else {
            helper.setText(R.id.tvCompany, "");
        }
        if(item.getEmail() != null) {
            helper.setText(R.id.tvMail, item.getEmail());
        } else {
            helper.setText(R.id.tvMail, "");
        }
    }

    /**
     * A linear scan using equals, so the match depends on how Collaborator defines equality. It
     * returns the first matching index, or -1 when nothing matches or the adapter is empty.
     */
    public int getItemPosition(Collaborator collaborator) {
        for(int i = 0 ; i < getCount() ; i++) {
            if(getItem(i).equals(collaborator))
                return i;
        }
        return -1;
    }

}
