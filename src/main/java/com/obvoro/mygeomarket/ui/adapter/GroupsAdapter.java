/*
 * Binds Group objects to list rows showing the group's name and its contact count. The count is
 * followed by a space and the contacts string resource in lower case. The row layout id is given
 * by the caller and must contain tvGroupName and tvNbContacts.
 */
package com.obvoro.mygeomarket.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.model.Group;
import com.obvoro.mygeomarket.utils.FontUtils;

import java.util.List;

public class GroupsAdapter extends QuickAdapter<Group> {

    public GroupsAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public GroupsAdapter(Context context, int layoutResId, List<Group> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        return super.getAdapterHelper(position, convertView, parent);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, Group item) {
        // The font is applied on every bind, recycled rows included.
        FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, (TextView) helper.getView(R.id.tvGroupName),
                (TextView) helper.getView(R.id.tvNbContacts));

        if(item.getGroupName() != null) {
            helper.setText(R.id.tvGroupName, item.getGroupName());
        }
        if(item.getNbContacts() != null) {
            // With 5 contacts and a contacts resource reading "Contacts", the row shows "5
            // contacts". toLowerCase uses the device's default locale.
            helper.setText(R.id.tvNbContacts, item.getNbContacts() + " " + context.getString(R.string.contacts).toLowerCase());
        }
    }

}
