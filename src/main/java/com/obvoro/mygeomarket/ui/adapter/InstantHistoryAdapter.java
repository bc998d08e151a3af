/*
 * Binds InstantHistoryDTO entries to list rows showing a contact name and a formatted date and
 * time. The row layout id is given by the caller and must contain tvContactName and tvDate. Each
 * text is written only when its source values are present.
 */
package com.obvoro.mygeomarket.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.dto.InstantHistoryDTO;
import com.obvoro.mygeomarket.utils.DateUtils;
import com.obvoro.mygeomarket.utils.FontUtils;

import java.util.List;

public class InstantHistoryAdapter extends QuickAdapter<InstantHistoryDTO> {

    public InstantHistoryAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public InstantHistoryAdapter(Context context, int layoutResId, List<InstantHistoryDTO> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        return super.getAdapterHelper(position, convertView, parent);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, InstantHistoryDTO item) {
        FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, (TextView) helper.getView(R.id.tvContactName),
                (TextView) helper.getView(R.id.tvDate));

        // The name is shown as "first - last", for example "Ana - Lopez", and only when both parts
        // are non-null.
        if(item.getFirstname() != null && item.getLastname() != null) {
            helper.setText(R.id.tvContactName, item.getFirstname() + " - " + item.getLastname());
        }
        if(item.getDate_instant() != null) {
            // date_instant arrives as text, is parsed with getDateFromString, and is shown with
            // both date and time.
            helper.setText(R.id.tvDate, DateUtils.formatDateAndTime(DateUtils.getDateFromString(item.getDate_instant())));
        }
    }
}
