/*
 * Feeds a sticky-header grid from gallery sections, each drawn as a header with its photos as the
 * cells beneath it. Two lists are kept side by side: mItems holds one section per header, and
 * photos holds every section's photos flattened in section order. getView reads that flat list by
 * the cell position it is given, while getCountForHeader tells the grid how many cells follow each
 * header. Adding sections appends to both lists, removeLoadingHeader changes only the section
 * list, and reinitPhotos rebuilds the flat list from the sections. A section flagged as loading
 * shows a spinning progress wheel in its header.
 */
package com.obvoro.mygeomarket.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.model.GallerySection;
import com.obvoro.mygeomarket.core.model.NoPhoto;
import com.obvoro.mygeomarket.core.model.Photo;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;
import com.obvoro.mygeomarket.utils.FontUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomGridAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter {

    /**
     * One entry per header. It is a private copy of the list passed in, so later changes to the
     * caller's list are not seen here.
     */
    private List<GallerySection> mItems;
    /**
     * Index n is the n-th cell across the whole grid. For example, with sections holding 2 and 3
     * photos, the second section's first photo is at index 2.
     */
    private List<Photo> photos;
    private LayoutInflater mInflater;
    private int mHeaderResId, mItemResId;

    public CustomGridAdapter(Context context, List<GallerySection> items, int headerResId, int itemResId) {
        super();
        init(context, items, headerResId, itemResId);
    }

    public CustomGridAdapter(Context context, GallerySection[] items, int headerResId, int itemResId) {
        super();
        // Arrays.asList gives a fixed-size view, but init copies it into an ArrayList, so later
        // add and remove calls still work.
        init(context, Arrays.asList(items), headerResId, itemResId);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(mHeaderResId, parent, false);
            // The header text is looked up by the platform id android.R.id.text1, so the header
            // layout must use that id, unlike the item layout, which uses the app's R.id.text1.
            holder.textView = (TextView) convertView.findViewById(android.R.id.text1);
            holder.progressWheel = (ProgressWheel) convertView.findViewById(R.id.progressWheel);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        holder.textView.setText(mItems.get(position).getSectionName());
        // Both branches set the visibility and the spin state, because a recycled header may still
        // be spinning from a section that was loading.
        if(mItems.get(position).isLoading()) {
            holder.progressWheel.setVisibility(View.VISIBLE);
            holder.progressWheel.spin(true);
        }
        else {
            holder.progressWheel.setVisibility(View.GONE);
            holder.progressWheel.spin(false);
        }

        FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, holder.textView);

        return convertView;
    }

    @Override
    public GallerySection getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the first section whose id matches, or null when none does.
     */
    public GallerySection getItemById(int id) {
        for (GallerySection gallerySection : mItems) {
            if(gallerySection.getSectionId() == id)
                return gallerySection;
        }
        return null;
    }

    /**
     * Removes only the first section whose competitor id equals the argument, and skips sections
     * with a null competitor id. Returning at once stops the for-each from continuing over a list
     * that was just changed, which would throw ConcurrentModificationException. The flat photo
     * list is left as it is.
     */
    public void removeLoadingHeader(String competitorId) {
        for (GallerySection gallerySection : mItems) {
            if(gallerySection.getCompetitorId() != null && gallerySection.getCompetitorId().equals(competitorId)) {
                mItems.remove(gallerySection);
                return;
            }
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(mItemResId, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.text1);
            holder.noPhoto = (TextView) convertView.findViewById(R.id.noPhoto);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position counts cells across all sections and indexes the flat photo list.
        Photo photo = photos.get(position);
        // A NoPhoto entry shows only the noPhoto label. Visibility is set in both branches so that
        // recycled cells switch cleanly between the two looks.
        if(photo instanceof NoPhoto) {
            FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, holder.noPhoto);
            holder.noPhoto.setVisibility(View.VISIBLE);
            holder.textView.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
        }
        else {
            holder.noPhoto.setVisibility(View.GONE);
            holder.textView.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.VISIBLE);

            // The image is decoded from its Base64 text on every bind, with no caching. When
            // decodeByteArray cannot read the bytes it returns null, which leaves the image view
            // empty.
            byte[] photoInBytes = Base64.decode(photo.getPhoto().getBase64(), Base64.DEFAULT);
            Bitmap bmp = BitmapFactory.decodeByteArray(photoInBytes, 0, photoInBytes.length);
            holder.image.setImageBitmap(bmp);

            if (photo.getName() != null && holder.textView != null)
                holder.textView.setText(photo.getName());
        }

        return convertView;
    }

    protected class ViewHolder {
        public TextView textView;
        public ImageView image;
        public TextView noPhoto;
    }

    /**
     * items must not be null, because addAll reads it. The sections are copied first, and then
     * their photos are appended in section order to build the flat list.
     */
    private void init(Context context, List<GallerySection> items, int headerResId, int itemResId) {
        mItems = new ArrayList<>();
        mItems.addAll(items);
        mHeaderResId = headerResId;
        mItemResId = itemResId;
        mInflater = LayoutInflater.from(context);
        photos = new ArrayList<>();
        if(mItems != null) {
            for (GallerySection item : mItems) {
                photos.addAll(item.getPhotos());
            }
        }
    }

    /**
     * The number of cells under the header at this index. A section with a null photo list counts
     * as zero cells.
     */
    public int getCountForHeader(int header) {
        if(mItems.get(header).getPhotos() != null)
            return mItems.get(header).getPhotos().size();
        return 0;
    }

    public int getNumHeaders() {
        return mItems.size();
    }

    /**
     * Appends to both lists, so the new section's photos go at the end of the flat list, after
     * those of every earlier section.
     */
    public void addGallerySection(GallerySection gallerySection) {
        mItems.add(gallerySection);
        if(gallerySection.getPhotos() != null)
            photos.addAll(gallerySection.getPhotos());
    }

    /**
     * Applies the same steps to each section in turn, which keeps the photos in section order.
     */
    public void addAllGallerySection(ArrayList<GallerySection> gallerySections) {
        mItems.addAll(gallerySections);
        for (GallerySection gallerySection : gallerySections) {
            photos.addAll(gallerySection.getPhotos());
        }
    }

    /**
     * Returns the live list, not a copy, so a caller's changes affect what getView shows.
     */
    public List<Photo> getPhotos() {
        return photos;
    }

    /**
     * Also the live list. Removing from it changes the header count without touching the photos.
     */
    public List<GallerySection> getSections() {
        return mItems;
    }

    public GallerySection getSectionsById(int id) {
        for (GallerySection item : mItems) {
            if(item.getSectionId() == id)
                return item;
        }
        return null;
    }

    protected class HeaderViewHolder {
        public ProgressWheel progressWheel;
        public TextView textView;
    }

    /**
     * Rebuilds the flat photo list from the current sections, in section order. A section still
     * loading has no photo list and adds nothing, as in addGallerySection.
     */
    public void reinitPhotos() {
        // Clearing first keeps photos from being appended a second time on top of the old list.
        photos.clear();
        if(mItems != null) {
            for (GallerySection item : mItems) {
                if(item.getPhotos() != null)
                    photos.addAll(item.getPhotos());
            }
        }
    }
}
