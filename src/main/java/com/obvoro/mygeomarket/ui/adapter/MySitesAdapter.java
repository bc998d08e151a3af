/*
 * Shows site entries in two row kinds: full site rows and "add" rows. getItemViewType picks the
 * kind from the item's class, and getView switches on that kind to inflate and fill the matching
 * layout. The current user is read once from UserCache at construction and is compared with each
 * site's owner to choose the icon. Site rows show a name, city, creation date, owner, rating,
 * Base64 thumbnail, a "new" badge and an inactive overlay, with every part reset on each bind so
 * recycled rows show nothing from the previous item.
 */
package com.obvoro.mygeomarket.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.factory.ListAdapterable;
import com.obvoro.mygeomarket.core.model.AddSiteList;
import com.obvoro.mygeomarket.core.model.SiteList;
import com.obvoro.mygeomarket.core.model.SiteListItem;
import com.obvoro.mygeomarket.core.model.User;
import com.obvoro.mygeomarket.utils.AlphaUtils;
import com.obvoro.mygeomarket.utils.CheckOwner;
import com.obvoro.mygeomarket.utils.DateUtils;
import com.obvoro.mygeomarket.utils.FontUtils;
import com.obvoro.mygeomarket.utils.adapter.AbstractAdapter;
import com.obvoro.mygeomarket.utils.cacheutils.UserCache;

import java.util.Date;

import org.androidannotations.annotations.EBean;

@EBean
public class MySitesAdapter<E extends SiteListItem> extends AbstractAdapter<E> {

    /**
     * These values also serve as the view type ids given to the list, so they must stay between 0
     * and VIEW_TYPE_COUNT - 1.
     */
    public static final int ADD_VIEW_TYPE = 0;
    public static final int SITE_VIEW_TYPE = 1;
    private static final int VIEW_TYPE_COUNT = 2;

    /**
     * Fixed at construction. getView compares each site's owner with this user's last and first
     * names.
     */
    private final User user;

    public MySitesAdapter(Context context) {
        super(context);
        user = UserCache.getInstance(context).getUser();
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        // Because getViewTypeCount reports two types, the list only hands back a convertView of
        // the same kind, so the tag cast in each branch matches its holder class.
        switch (getItemViewType(index)) {
            // Normal site view type
            case SITE_VIEW_TYPE:
                if(convertView == null) {
                    convertView = inflater.inflate(R.layout.list_item_site, parent, false);

                    Holder holder = new Holder();
                    holder.title = (TextView) convertView.findViewById(R.id.list_item_site_title);
                    holder.inactive_view = convertView.findViewById(R.id.list_item_site_inactive_view);
                    holder.img = (ImageView) convertView.findViewById(R.id.list_item_site_img);
                    holder.imgLock = (ImageView) convertView.findViewById(R.id.list_item_site_lock);
                    holder.city = (TextView) convertView.findViewById(R.id.list_item_site_city);
                    holder.date = (TextView) convertView.findViewById(R.id.list_item_site_date);
                    holder.name = (TextView) convertView.findViewById(R.id.list_item_site_name);
                    holder.ratingBar = (RatingBar) convertView.findViewById(R.id.list_item_site_ratingBar);
                    holder.is_new = (ImageView) convertView.findViewById(R.id.is_new);

                    convertView.setTag(holder);
                }

                Holder holder = (Holder) convertView.getTag();

                // Cast to ListAdapterable, so any item drawn as a site row must implement it,
                // including items of other classes that getItemViewType sends to this branch.
                ListAdapterable item = (ListAdapterable) getItem(index);
                FontUtils.setFont(FontUtils.FontType.HELVETICA_MEDIUM, holder.title);
                FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, holder.name);
                FontUtils.setFont(FontUtils.FontType.FUTURA_STD_MEDIUM, holder.city, holder.date);

                if (item != null) {
                    holder.title.setText(item.getName());
                    holder.city.setText(item.getCity());

                    Date creationDate = DateUtils.getDateFromString(item.getDate());
                    // When parsing gives null, the date text is cleared so a recycled row does not
                    // keep the old date.
                    if (creationDate != null) {
                        holder.date.setText(context.getString(R.string.dateCreated, DateUtils.formatDate(creationDate)));
                    } else {
                        holder.date.setText("");
                    }

                    // An empty owner hides the owner label altogether instead of showing a blank
                    // line.
                    if (!item.getOwner().isEmpty()) {
                        holder.name.setVisibility(View.VISIBLE);
                        holder.name.setText(item.getOwner());
                    } else {
                        holder.name.setVisibility(View.GONE);
                    }

                    boolean isMine = CheckOwner.isMine(user.getLastname(), user.getFirstname(), item.getOwner());

                    // Icon priority: the bookmark star first, then the group icon for a site whose
                    // non-empty owner is not the current user, otherwise no icon. A bookmarked
                    // site owned by someone else therefore still shows the star.
                    if (item.isBookmark()) {
                       holder.imgLock.setImageResource(R.drawable.star_yellow);
                    } else if (!isMine && !item.getOwner().isEmpty()) {
                        holder.imgLock.setImageResource(R.drawable.group_list_yellow);
                    } else {
                        holder.imgLock.setImageDrawable(null);
                    }

                    // Inactive rows get the overlay and 0.8 alpha. Active rows reset both, because
                    // recycled rows may come from an inactive site.
                    holder.inactive_view.setVisibility(item.getInactive() ? View.VISIBLE : View.GONE);

                    if (item.getInactive())
                        AlphaUtils.setAlpha(convertView, 0.8f);
                    else
                        AlphaUtils.setAlpha(convertView, 1f);

                    // The rating bar's progress is twice the note, so a note of 3 sets progress to
                    // 6.
                    holder.ratingBar.setProgress(item.getNote() * 2);

                    // A null or empty Base64 string clears the image, so a recycled row does not
                    // show the previous site's picture.
                    if (item.getBase64() != null && !(item.getBase64().isEmpty())) {
                        byte[] photoInBytes = Base64.decode(item.getBase64(), Base64.DEFAULT);
                        Bitmap bmp = BitmapFactory.decodeByteArray(photoInBytes, 0, photoInBytes.length);
                        holder.img.setImageBitmap(bmp);
                    } else {
                        holder.img.setImageDrawable(null);
                    }

                    holder.is_new.setVisibility(item.isIs_new() ? View.VISIBLE : View.GONE);
                }


                break;
            case ADD_VIEW_TYPE:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_add_item_site, parent, false);

                    HolderAdd holderAdd = new HolderAdd();
                    holderAdd.title = (TextView) convertView.findViewById(R.id.list_item_site_title);

                    convertView.setTag(holderAdd);
                }

                HolderAdd addHolder = (HolderAdd) convertView.getTag();

                // Add rows show a string resource taken from the item, in the list_add_item_site
                // layout.
                AddSiteList addItem = (AddSiteList) getItem(index);
                addHolder.title.setText(addItem.getStringRes());
                FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, addHolder.title);

                break;
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Items of any other class, and null items, fall through to the site row type.
        SiteListItem item = (SiteListItem) getItem(position);
        if(item instanceof SiteList)
            return SITE_VIEW_TYPE;
        else if(item instanceof AddSiteList)
            return ADD_VIEW_TYPE;
        else
            return SITE_VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    private class Holder {
        public TextView title;
        public View inactive_view;
        public ImageView img;
        public TextView city;
        public TextView date;
        public TextView name;
        public RatingBar ratingBar;
        public ImageView imgLock;
        public ImageView is_new;
    }

    private class HolderAdd {
        public TextView title;
    }
}
