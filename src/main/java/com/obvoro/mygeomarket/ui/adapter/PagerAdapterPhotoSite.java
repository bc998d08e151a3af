/*
 * Feeds a ViewPager one photo fragment per entry of a mixed list. Entries that are Uri objects get
 * a plain fragment built from the uri. Every other entry is cast to Photo and gets a fragment
 * carrying the site id, schema, favorite and competitor values, the editable flag, its position
 * and the shared click listener. Both constructors and refreshData store those values and rebuild
 * the tags list. refreshData then notifies the pager, and because getItemPosition always answers
 * POSITION_NONE, every page fragment is recreated with the new values.
 */
package com.obvoro.mygeomarket.ui.adapter;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.obvoro.mygeomarket.core.model.Photo;
import com.obvoro.mygeomarket.fragment.FragmentPhotoSiteBase64;
import com.obvoro.mygeomarket.fragment.FragmentPhotoSiteBase64.ListenerClick;
import com.obvoro.mygeomarket.fragment.FragmentPhotoSiteBase64_;
import com.obvoro.mygeomarket.fragment.FragmentPhotoSite_;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class PagerAdapterPhotoSite extends FragmentStatePagerAdapter {

	private String id;
	private String siteSchema;
	private String favorite;
	private String competitor;
	private ListenerClick listenerClick;
	private List<Object> uris;

	private ArrayList<String> tags;
	/**
	 * Defaults to true for the constructor that takes no editable flag; it is passed to each Photo
	 * fragment.
	 */
	private boolean isEditable = true;

	public PagerAdapterPhotoSite(FragmentManager fm, List<Object> uris, String id, String siteSchema, String competitor, ListenerClick listener) {
		super(fm);
		this.uris = uris;
		this.id = id;
		this.listenerClick = listener;
		this.siteSchema = siteSchema;
		this.competitor = competitor;
		initTags();
	}

	public PagerAdapterPhotoSite(FragmentManager fm, List<Object> uris, String id, String siteSchema, boolean isEditable, String favorite, String competitor, ListenerClick listenerClick) {
		super(fm);
		this.uris = uris;
		this.id = id;
		this.listenerClick = listenerClick;
		this.siteSchema = siteSchema;
		this.isEditable = isEditable;
		this.favorite = favorite;
		this.competitor = competitor;
		initTags();
	}

	@Override
	public Fragment getItem(int position) {
		// Non-Uri entries are taken to be Photo; any other type fails the cast below.
		if (uris.get(position) instanceof Uri) {
			return FragmentPhotoSite_.builder().uri((Uri) uris.get(position)).build();
		} else {
			FragmentPhotoSiteBase64 frag = FragmentPhotoSiteBase64_.builder()
					.photo((Photo) uris.get(position))
					.competitor(competitor)
					.isEditable(isEditable)
					.position(position)
					.id(id)
					.siteSchema(siteSchema)
					.favorite(favorite).build();
			// The listener is set after build, so every Photo page reports clicks to the same
			// listener held by this adapter.
			frag.setListenerClick(listenerClick);
			return frag;
		}
	}

	@Override
	public int getCount() {
		return uris.size();
	}

	public void refreshData(List<Object> uris, String id, String siteSchema, boolean isEditable, String favorite, String competitor, ListenerClick listenerClick) {
		this.uris = uris;
		this.id = id;
		this.listenerClick = listenerClick;
		this.siteSchema = siteSchema;
		this.isEditable = isEditable;
		this.favorite = favorite;
		this.competitor = competitor;
		initTags();
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds tags in place with one entry per Photo, in list order, while Uri entries add none.
	 * Each entry is the photo url followed by "&date=" and the current time in milliseconds.
	 */
	public void initTags() {
		if (tags == null) {
			tags = new ArrayList<>();
		} else {
			tags.clear();
		}
		for (Object obj : uris) {
			if (obj instanceof Photo) {
				Photo photo = (Photo) obj;
				DateTime dateTime = new DateTime();
				tags.add(photo.getUrl() + "&date=" + dateTime.getMillis());
			}
		}
	}

	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

}
