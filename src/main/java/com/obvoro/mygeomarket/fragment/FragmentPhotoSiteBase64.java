/*
 * Shows one photo whose image arrives as a Base64 string inside the Photo argument. loadPhoto
 * decodes it into the Bitmap held in decodedByte and sets the label. It runs after the views are
 * bound and again on each resume, while onStop and onDestroy recycle the bitmap. A tap goes to the
 * registered ListenerClick if there is one and otherwise opens the photo editing activity for a
 * result.
 */
package com.obvoro.mygeomarket.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.activity.DiapoEditPhotoActivity_;
import com.obvoro.mygeomarket.core.model.Photo;
import com.obvoro.mygeomarket.utils.FontUtils;
import com.obvoro.mygeomarket.utils.Logger;

import java.io.Serializable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_photo_site)
public class FragmentPhotoSiteBase64 extends AbstractModuleFragment {

	@ViewById
	ImageView image_photo_site;

	@ViewById
	TextView tvlabelPhoto;

	@FragmentArg 
	String id;

	@FragmentArg 
	String competitor;

	@FragmentArg 
	String favorite;

	@FragmentArg
	Photo photo;

	@FragmentArg
	Integer position;

	@FragmentArg
	String siteSchema;

	@FragmentArg
	boolean isEditable = true;

	Bitmap decodedByte;

	private ListenerClick listenerClick;

	@AfterViews
	void afterView() {
		// position is unboxed here, so it must be set. Even positions use color_2 and odd ones
		// color_5, so 3 gives color_5.
		image_photo_site.setBackgroundColor(getResources().getColor(position % 2 == 0 ? R.color.color_2 : R.color.color_5));
		loadPhoto();
		FontUtils.setFont(FontUtils.FontType.HELVETICA_LIGHT, tvlabelPhoto);
		Logger.error("AfterViews");



	}

	@Override
	protected String getTitle() {

		return DO_NOT_UPDATE;
	}

	@Override
	protected int getLogo() {

		return 0;
	}

	@Click
	void image_photo_siteClicked() {
		Logger.info("imageClicked %s", photo.getUrl());
		if (listenerClick != null) {
			listenerClick.setImageClicked(photo);
		} else {

			// Without a listener, the editing screen starts with request code 3 and receives this
			// fragment's arguments.
			DiapoEditPhotoActivity_.intent(getActivity()).site(id).siteSchema(siteSchema).competitor(competitor).photo(photo).isEditable(isEditable).favorite(favorite).startForResult(3);
		}

	}

	public void setListenerClick(

	ListenerClick listenerClick) {
		this.listenerClick = listenerClick;
	}

	public interface ListenerClick extends Serializable {

		public void setImageClicked(Photo photo);

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onStop() {
		super.onStop();

		if (decodedByte != null && !decodedByte.isRecycled()) {
			// The image is cleared before recycling so the view never draws a recycled bitmap.
			image_photo_site.setImageBitmap(null);
			decodedByte.recycle();

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (decodedByte != null && !decodedByte.isRecycled()) {

			decodedByte.recycle();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The photo is decoded again because onStop may have recycled the previous bitmap.
		loadPhoto();
	}

	public void loadPhoto() {

		byte[] decodedString = Base64.decode(photo.getPhoto().getBase64(), Base64.DEFAULT);

		decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

		image_photo_site.setImageBitmap(decodedByte);
		// A null name keeps whatever text the label already shows.
		if (photo.getName() != null) {
			tvlabelPhoto.setText(photo.getName());

		}
	}

}
