/*
 * Fills each document row with the document's name and its last-modified date, parsed and
 * reformatted through DateUtils and shown in the dateModif string. Rows are inflated from
 * list_item_document only when no view is recycled, and they are reused through a holder stored as
 * the view's tag.
 */
package com.obvoro.mygeomarket.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.model.Document;
import com.obvoro.mygeomarket.utils.DateUtils;
import com.obvoro.mygeomarket.utils.FontUtils;
import com.obvoro.mygeomarket.utils.adapter.AbstractAdapter;

import java.util.Date;

import org.androidannotations.annotations.EBean;

/**
 * Adapter used to display list of documents
 */
@EBean
public class DocumentAdapter<E extends Document> extends AbstractAdapter<E> {

    public DocumentAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_document, parent, false);

            Holder holder = new Holder();
            holder.docName = (TextView) convertView.findViewById(R.id.docName);
            holder.docDate = (TextView) convertView.findViewById(R.id.docDate);

            // Fonts are set only when a row is inflated, since recycled rows keep them.
            FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, holder.docName, holder.docDate);

            convertView.setTag(holder);
        }

        Holder holder = (Holder) convertView.getTag();
        Document doc = (Document) getItem(index);

        // The raw last_modified text is parsed with the report-string parser and then reformatted
        // before it fills the dateModif template.
        Date lastModified = DateUtils.getDateValueFromReportString(doc.getLast_modified());
        holder.docDate.setText(context.getString(R.string.dateModif, DateUtils.formatDate(lastModified)));
        holder.docName.setText(doc.getName());

        return convertView;
    }

    /**
     * Caches the two view lookups so that recycled rows skip findViewById.
     */
    private class Holder {
        TextView docName;
        TextView docDate;
    }

}
