/*
 * Binds a list of PhotoMeta items to upload rows. Each row shows the item's name and tag, a
 * thumbnail loaded from the item's file by the injected LoadBitmapUtils, and an uploaded marker
 * shown only when the item is uploaded. The marker is tinted with one color read once at
 * construction. Rows are recycled through a Holder stored as the view tag, so every call rebinds
 * all fields.
 */
package com.obvoro.mygeomarket.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.utils.adapter.AbstractAdapter;
import com.obvoro.mygeomarket.utils.cacheutils.PhotoMeta;
import com.obvoro.mygeomarket.utils.listloadbitmap.LoadBitmapUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class PhotoMetaAdapter<E extends PhotoMeta> extends AbstractAdapter<E> {

    /**
     * Injected rather than created here; getView dereferences it, so it must be set before the
     * first row is drawn, as the factory subclass does.
     */
    @Bean
    LoadBitmapUtils loadBitmapUtils;

    private final int color;

    public PhotoMetaAdapter(Context context) {
        super(context);
        this.color = context.getResources().getColor(R.color.color_2);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // recuperation holder
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_upload, parent, false);
            holder = new Holder();

            holder.title = (TextView) convertView.findViewById(R.id.list_item_upload_title);
            holder.layout = convertView.findViewById(R.id.list_item_site_content_cell);
            holder.tag = (TextView) convertView.findViewById(R.id.list_item_upload_tag);
            holder.img = (ImageView) convertView.findViewById(R.id.list_item_upload_img);
            holder.imgUploaded = (ImageView) convertView.findViewById(R.id.list_item_img_is_uploaded);

            convertView.setTag(holder);
        }
        // recyclage holder
        holder = (Holder) convertView.getTag();

        // affectation donnees
        PhotoMeta item = (PhotoMeta)getItem(position);
        holder.title.setText(item.getNom());
        holder.tag.setText(item.getTag());
        holder.imgUploaded.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        // Visibility is set on every bind in both directions, so a recycled row never keeps the
        // previous item's marker.
        holder.imgUploaded.setVisibility(item.getIs_uploaded() ? View.VISIBLE : View.GONE);

        // Clearing first stops a recycled row from showing the previous item's bitmap while the
        // new one loads.
        holder.img.setImageBitmap(null);
        loadBitmapUtils.loadBitmap(item.getFile(), holder.img);
        return convertView;
    }

    protected class Holder {
        public TextView title;
        public View layout;
        public TextView tag;
        public ImageView img;
        public ImageView imgUploaded;
    }

}
