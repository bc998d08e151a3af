/*
 * Shows the image at the uri argument, loaded by Picasso into the fragment_photo_site layout.
 */
package com.obvoro.mygeomarket.fragment;

import android.net.Uri;
import android.widget.ImageView;

import com.obvoro.mygeomarket.R;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_photo_site)
public class FragmentPhotoSite extends AbstractModuleFragment {

	@ViewById
	ImageView image_photo_site;

	@FragmentArg
	Uri uri;

	@AfterViews
	void afterView() {

		// fit scales the image to the ImageView's measured size, and centerCrop fills the view and
		// crops the overflow.
		Picasso.with(getActivity()).load(uri).fit().centerCrop().into(image_photo_site);
	}

	@Override
	protected String getTitle() {

		return null;
	}

}
