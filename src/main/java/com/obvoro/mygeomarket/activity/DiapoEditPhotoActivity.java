/*
 * Shows one site photo full-screen with zoom and lets the user rename it, tag it, bookmark it,
 * transfer it to a competitor or delete it. Every outcome is reported to the caller through one
 * shared result Intent. When only a Photo is passed, afterViews derives the photo key from its
 * URL, fetches the metadata to build a PhotoEdit, then shows the cached JPEG or downloads it,
 * while any uri extra is loaded in the background. Edit actions refuse to run until photoEdit
 * exists, and the isLoading flag keeps edit, transfer and bookmark requests from overlapping.
 */
package com.obvoro.mygeomarket.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager;
import com.obvoro.mygeomarket.core.event.CompetitorsFetchedEvent;
import com.obvoro.mygeomarket.core.event.GetPhotoFetchedEvent;
import com.obvoro.mygeomarket.core.event.ResponseFetchedEvent;
import com.obvoro.mygeomarket.core.model.Competitor;
import com.obvoro.mygeomarket.core.model.CompetitorPhoto;
import com.obvoro.mygeomarket.core.model.Photo;
import com.obvoro.mygeomarket.core.model.PhotoEdit;
import com.obvoro.mygeomarket.core.model.SitePhotoMeta;
import com.obvoro.mygeomarket.core.model.TagEnum;
import com.obvoro.mygeomarket.core.model.send.CompetitorPhotoRequest;
import com.obvoro.mygeomarket.core.model.send.PhotoEditRequest;
import com.obvoro.mygeomarket.ui.CustomDialog;
import com.obvoro.mygeomarket.ui.view.PhotoTagView;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;
import com.obvoro.mygeomarket.utils.ActionBarUtils;
import com.obvoro.mygeomarket.utils.AnimationUtils;
import com.obvoro.mygeomarket.utils.ApiUtils;
import com.obvoro.mygeomarket.utils.BitmapUtils;
import com.obvoro.mygeomarket.utils.ConnectionUtils;
import com.obvoro.mygeomarket.utils.DeviceUtils;
import com.obvoro.mygeomarket.utils.DownloadManager;
import com.obvoro.mygeomarket.utils.Logger;
import com.obvoro.mygeomarket.utils.SettingsUtils;
import com.obvoro.mygeomarket.utils.ToastUtils;
import com.obvoro.mygeomarket.utils.TouchImageView;
import com.obvoro.mygeomarket.utils.TrackerCustom;
import com.obvoro.mygeomarket.utils.cache.CacheManager.CacheCallback;
import com.obvoro.mygeomarket.utils.cache.CacheStrategy;
import com.obvoro.mygeomarket.utils.cacheutils.UserCache;
import com.obvoro.mygeomarket.utils.rest.exception.ResponseException;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * AndroidAnnotations generates a subclass that injects the extras, views, beans and menu items
 * declared below, so callers must start that generated class.
 */
@EActivity(R.layout.diapo_edit_photo_activity)
@OptionsMenu(R.menu.menu_site_photo)
public class DiapoEditPhotoActivity extends AppCompatActivity {

    /**
     * Injected once the options menu is inflated; onCreateOptionsMenu and setActionBookmark change
     * its visibility and icon.
     */
    @OptionsMenuItem MenuItem actionBookmark;
    @Bean DownloadManager downloadManager;

    /**
     * Photo key used in every server call and as the download cache file name id + ".jpg";
     * afterViews overwrites it when a Photo is passed.
     */
    @Extra String id;
	@Extra String uri;
	@Extra String site;
	/**
	 * Key of the photo currently bookmarked; matching it against id shows the active bookmark
	 * icon.
	 */
	@Extra String favorite;
	@Extra String siteSchema;
	/**
	 * When non-null, bookmarking goes to the competitor endpoint instead of the site endpoint.
	 */
	@Extra String competitor;
    /**
     * When false, the bookmark item is hidden and the action bars are never shown or hidden by
     * taps.
     */
    @Extra boolean isEditable = true;
    /**
     * Echoed back in every result Intent so the caller can locate the edited item.
     */
    @Extra int position;
	@Extra Photo photo;
    /**
     * If the caller passes this, no metadata fetch happens; otherwise it stays null until the
     * fetch in afterViews succeeds.
     */
    @Extra PhotoEdit photoEdit;

    @ViewById RelativeLayout main;
	@ViewById TouchImageView zoomablePicture;
	@ViewById LinearLayout actionBottomBar;
	@ViewById ProgressWheel progressWheel;
	@ViewById ImageView tag_center;

	/**
	 * The eight tag views are paired by list index with TagEnum.values(), so their order in
	 * photoTagViews must match the enum order.
	 */
	@ViewById PhotoTagView ptv1;
	@ViewById PhotoTagView ptv2;
	@ViewById PhotoTagView ptv3;
    @ViewById PhotoTagView ptv4;
	@ViewById PhotoTagView ptv5;
	@ViewById PhotoTagView ptv6;
	@ViewById PhotoTagView ptv7;
	@ViewById PhotoTagView ptv8;

    /**
     * Filled in afterViews; reinitPtvSelected and selectTag iterate it and so must not run before
     * the views are injected.
     */
    ArrayList<PhotoTagView> photoTagViews;
    /**
     * Set once a free tag is typed; from then on the stored tags hold the raw text, so the dialog
     * shows them whole instead of splitting on ';'.
     */
    private boolean tagAlreadyUpdate = false;
    /**
     * Slide distance for the bottom bar animation, taken from the theme's action bar size; stays 0
     * if the theme lacks that attribute.
     */
    private int bottomBarHeight = 0;
    private ArrayList<Competitor> competitors = new ArrayList<>();
    /**
     * True while the bars are hidden; it flips on every picture tap, even when the photo is not
     * editable.
     */
    private boolean isHiding = false;
    private boolean isLoading = false;
    /**
     * One Intent shared by all actions, so extras from earlier actions (for example a transfer
     * followed by a bookmark) are all present when setResult is called again.
     */
    private Intent intent;

    public static final int PHOTO_EDITED = 3;

    /**
     * Only the bitmap decoded from the downloaded file is kept here, so that onDestroy can recycle
     * it.
     */
    Bitmap bmp;

    @Bean RestManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Overlay mode lets the picture extend under the translucent action bar; window features
        // must be requested before the content view is set, which the generated subclass does
        // after this method returns.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        intent = new Intent();

        ActionBar actB = getSupportActionBar();

        actB.setLogo(R.drawable.picto_actionbar_photos);
        actB.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black_transparent)));
        ActionBarUtils.setTitle(actB, this);

        TypedValue tv = new TypedValue();
        // Resolves the theme's action bar height; for example 56dp at density 2.0 becomes 112 px.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            bottomBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Read-only photos cannot be bookmarked, so the item is hidden.
        actionBookmark.setVisible(isEditable);

        // The active icon appears only when favorite equals this photo's id; a null or empty
        // favorite keeps the default icon.
        if(favorite != null && !favorite.isEmpty()) {
            if(favorite.equals(id)) {
                actionBookmark.setIcon(R.drawable.menu_item_bookmark_activate);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

	/**
	 * Opens the free tag dialog prefilled with the current tag and, if the text changed, stores it
	 * as the whole tags value.
	 */
	@Click
	public void tag_centerClicked() {
        if(photoEdit == null) {
            ToastUtils.showMessage(this, R.string.not_yet_loaded);
            return;
        }
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setTitleAlert(R.string.free_tag);
        dialog.setEditAlert(R.string.free_tag);

        // Before any free edit, the stored tags may hold a "prefix;tag" form and only the part
        // after the first ';' is shown, e.g. "x;Front" shows "Front"; a value without ';' is shown
        // whole.
        String val;
        if(tagAlreadyUpdate)
            val = photoEdit.getTags();
        else

        if(photoEdit.getTags() != null && photoEdit.getTags().split(Pattern.quote(";")).length > 1) {
            val = photoEdit.getTags().split(Pattern.quote(";"))[1];
        } else {
            val = photoEdit.getTags();
        }

        dialog.setEditAlertText(val);
        dialog.setYesButton(true);

        // Captured so that confirming unchanged text leaves the tags and icons untouched.
        final String tag = val;
        dialog.onYesClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info( "edit %s ", dialog.getEditText() );
                if(!dialog.getEditText().equals(tag)) {
                    photoEdit.setTags(dialog.getEditText());
                    tagAlreadyUpdate = true;
                    // A free tag replaces any preset, so every preset icon is reset before the
                    // free button is drawn selected.
                    reinitPtvSelected();
                    tag_center.setImageDrawable(getResources().getDrawable(R.drawable.btn_libre_selected));

                }
                dialog.dismiss();
            }
        });

        dialog.show();
	}

    @AfterViews
	void afterViews() {
        photoTagViews = new ArrayList<>();

        photoTagViews.add(ptv1);
        photoTagViews.add(ptv2);
        photoTagViews.add(ptv3);
        photoTagViews.add(ptv4);
        photoTagViews.add(ptv5);
        photoTagViews.add(ptv6);
        photoTagViews.add(ptv7);
        photoTagViews.add(ptv8);

        // Titles and icons must be assigned before reinitPtvSelected resets the selection state.
        fillPtv(photoTagViews);
        reinitPtvSelected();

        // Metadata is fetched only when the caller passed a Photo but no PhotoEdit.
        if(photoEdit == null && photo != null) {
            // The bottom bar is slid out until showPicture(File) reveals the bars again.
            AnimationUtils.setAnimationDown(actionBottomBar, bottomBarHeight);
            progressWheel.setTextColor(getResources().getColor(R.color.color_2));

            // The key is the URL text after "photos/", e.g. ".../photos/abc123" gives "abc123".
            id = photo.getUrl().substring(photo.getUrl().indexOf("photos/") + 7);

            progressWheel.spin(true);
            // On success this builds the PhotoEdit from name, tags and description, marks the
            // matching tag and sets the title. It then shows the JPEG from the download cache or
            // starts a download.
            manager.retrievePhoto(CacheStrategy.NO_CACHE, siteSchema, site, id, new CacheCallback<GetPhotoFetchedEvent>() {
                @Override
                public void onRetrieveData(GetPhotoFetchedEvent data, boolean isFreshData) {
                    Logger.info("onRetrieveData");

                    if(data.getPhoto() != null) {

                        SitePhotoMeta sitePhotoMeta = data.getPhoto();

                        photoEdit = new PhotoEdit(sitePhotoMeta.getName(), sitePhotoMeta.getTags(), sitePhotoMeta.getDescription());

                        selectTag(sitePhotoMeta.getTags());
                        setTitle();
                        if (downloadManager.fileIsDownloaded(id + ".jpg")) {
                            showPicture(downloadManager.getFile(id + ".jpg"));
                        } else {
                            downloadFile();
                        }

                    }
                }

                @Override
                public void onDataNotRetrieved(Exception e) {
                    // Only the wheel stops; photoEdit stays null, so the edit actions keep
                    // answering with the not-yet-loaded message.
                    Logger.error("onDataNotRetrieved");
                    progressWheel.spin(false);
                }
            });
        }

		// Runs on a background thread and may finish before or after the download; each result is
		// shown through showPicture(Bitmap), so the later one replaces the earlier.
		loadPicture();
		zoomablePicture.setZoom(1);
		zoomablePicture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

                // showActionBars and hideActionBars do nothing when not editable, but the flag
                // still flips.
                if(isHiding) {
                    showActionBars();
                } else {
                    hideActionBars();
                }

                isHiding =! isHiding;
			}
		});

        // The list is replaced on each successful fetch and feeds the competitor picker; until it
        // arrives, the picker reports that there are no competitors.
        manager.getCompetitors(CacheStrategy.NO_CACHE, siteSchema, site, new CacheCallback<CompetitorsFetchedEvent>() {
            @Override
            public void onRetrieveData(CompetitorsFetchedEvent data, boolean isFreshData) {
                if(data != null && data.getCompetitors() != null) {
                    competitors.clear();
                    competitors.addAll(data.getCompetitors());
                }
            }

            @Override
            public void onDataNotRetrieved(Exception e) {
                Logger.error("onDataNotRetrieved");
                ConnectionUtils.finishIfConnectionLost(DiapoEditPhotoActivity.this, e);
            }
        });
	}

    /**
     * Slides the bottom bar up by bottomBarHeight and shows the action bar, only for editable
     * photos.
     */
    private void showActionBars() {
        if(isEditable) {
            AnimationUtils.setAnimationUp(actionBottomBar, bottomBarHeight);
            getSupportActionBar().show();
        }
    }

    /**
     * Mirror of showActionBars: slides the bar down and hides the action bar, again only when
     * editable.
     */
    private void hideActionBars() {
        if(isEditable) {
            AnimationUtils.setAnimationDown(actionBottomBar, bottomBarHeight);
            getSupportActionBar().hide();
        }
    }

    @UiThread
    protected void setTitle() {
        getSupportActionBar().setTitle(photoEdit.getName());
    }

    /**
     * Decodes the file scaled to the device height, keeps the bitmap in bmp for recycling, and
     * then reveals the bars that afterViews had hidden.
     */
    @UiThread
    protected void showPicture(File file) {
        progressWheel.spin(false);
        bmp = BitmapUtils.decodeFile(file, DeviceUtils.getDeviceHeight(this));
        showPicture(bmp);

        showActionBars();
    }

	/**
	 * Gives the i-th view the i-th TagEnum constant's title and icon, so TagEnum needs at least as
	 * many constants as there are views.
	 */
	private void fillPtv(ArrayList<PhotoTagView> photoTagViews) {
		int i = 0;

		for(final PhotoTagView ptv : photoTagViews) {

			final TagEnum tagEnum = TagEnum.values()[i++];
			ptv.setTitle(tagEnum.getResIdString());
			ptv.setImageViewTag(tagEnum.getResIdDrawable());

			ptv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Logger.info("ptv");
					if(photoEdit != null) {

                        // The stored tag is the view's title text; selectTag later matches tags
                        // against TagEnum string resources, so titles and resources must agree.
                        photoEdit.setTags(ptv.getTitle());
                        reinitPtvSelected();
                        ptv.setImageViewTag(tagEnum.getResIdDrawableSelected());

                        // Closes the tag panel once a preset is chosen.
                        main.setVisibility(View.GONE);
                    } else {
                        ToastUtils.showMessage(DiapoEditPhotoActivity.this, R.string.not_yet_loaded);
                    }
				}
			});
		}
	}

	@Click
	void itemAddTagClicked() {

		Logger.info("itemAddTagClicked");

		if(photoEdit == null) {
            ToastUtils.showMessage(this, R.string.not_yet_loaded);
        } else {
            // Toggles the tag panel: GONE becomes VISIBLE and anything else becomes GONE.
            main.setVisibility(main.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        }

	}

	@Click
	void itemCompetitorClicked() {

		if(photoEdit == null) {
            ToastUtils.showMessage(this, R.string.not_yet_loaded);
        // si site n'a pas de concurrents
		} else if(competitors.size() == 0) {
			ToastUtils.showMessage(DiapoEditPhotoActivity.this, R.string.no_competitors);
		} else {
            final CustomDialog dialog = new CustomDialog(this);
            dialog.setTitleAlert(R.string.photo_competitors);
            dialog.setIconAlert(R.drawable.btn_photo_dossier_selected);
            dialog.setYesButton(true);

            // Each choice index equals its index in competitors, which lets getValPicker map the
            // picked row back to a Competitor.
            String[] choices = new String[competitors.size()];
            int i = 0;
            for (Competitor competitor : competitors) {
                choices[i++] = competitor.getName();
            }

            dialog.setPickerType(true);
            dialog.setPickerData(choices);

            dialog.onYesClicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    changeCompetitor(competitors.get(dialog.getValPicker()));
                }
            });

            dialog.show();
        }
	}

    /**
     * Posts a transfer of this photo to the competitor's id. On success it records position, the
     * transfer flag and the competitor id in the result, but does not finish, so the user stays on
     * the photo.
     */
    private void changeCompetitor(final Competitor competitor) {

        // Ignores the request while another edit, transfer or bookmark request is pending.
        if(isLoading)
            return;

        Logger.info("competitor %s", competitor.getName());

        isLoading = true;

        manager.postSitePhotoTransfer(CacheStrategy.NO_CACHE, site, id, siteSchema, new CompetitorPhotoRequest(new CompetitorPhoto(competitor.getId())),
                new CacheCallback<ResponseFetchedEvent>() {
                    @Override
                    public void onRetrieveData(ResponseFetchedEvent data, boolean isFreshData) {
                        Logger.info("onRetrieveData competitor transfer");

                        isLoading = false;

                        ToastUtils.showMessage(DiapoEditPhotoActivity.this, R.string.transfer_competitor_done);

                        intent.putExtra("position", position);
                        intent.putExtra("transfer", true);
                        intent.putExtra("competitorId", competitor.getId());

                        setResult(Activity.RESULT_OK, intent);
                    }

                    @Override
                    public void onDataNotRetrieved(Exception e) {
                        Logger.error("onDataNotRetrieved competitor transfer");

                        isLoading = false;

                        if (!ConnectionUtils.finishIfConnectionLost(DiapoEditPhotoActivity.this, e)) {
                            ToastUtils.showMessage(DiapoEditPhotoActivity.this, R.string.rest_errorGeneric);
                        }
                    }
                });
    }

    /**
     * Edits only the local PhotoEdit name; nothing is sent until OK is pressed.
     */
    @Click
	void itemLabelClicked() {

		if(photoEdit == null) {
            ToastUtils.showMessage(this, R.string.not_yet_loaded);
        } else {
            Logger.info("itemLabel");

            main.setVisibility(View.GONE);

            final CustomDialog dialog = new CustomDialog(this);
            dialog.setTitleAlert(R.string.title_photo);
            dialog.setEditAlert(R.string.name);
            dialog.setEditAlertText( photoEdit.getName());
            dialog.setYesButton(true);

            dialog.onYesClicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.info("edit %s ", dialog.getEditText());    // enregistrer le modif du name
                    photoEdit.setName(dialog.getEditText());
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
	}

    /**
     * Normalizes the tag, requires a non-empty name, and posts the edit; on success it returns
     * position and the edited PhotoEdit, then finishes.
     */
    @Click
    void itemOKClicked() {

        if(isLoading)
            return;

        if(photoEdit == null) {
            ToastUtils.showMessage(this, R.string.not_yet_loaded);
        } else {

            main.setVisibility(View.GONE);

            Logger.info("itemOKClicked");
            Logger.info("name = %s \t\t tag = %s", photoEdit.getName(), photoEdit.getTags());

            // Strips any ';' prefix before sending: "a;b" becomes "b", "a" stays "a", and "a;"
            // becomes "a" because split drops trailing empty parts.
            if (photoEdit.getTags() != null && photoEdit.getTags().split(Pattern.quote(";")).length > 1) {
                photoEdit.setTags(photoEdit.getTags().split(Pattern.quote(";"))[1]);
            } else if (photoEdit.getTags() != null) {
                photoEdit.setTags(photoEdit.getTags().split(Pattern.quote(";"))[0]);
            }

            // A null or empty name is rejected with a toast and no request is made.
            if (photoEdit.getName() != null && !photoEdit.getName().isEmpty()) {
                progressWheel.spin(true);
                isLoading = true;
                manager.postSitePhotoEdit(CacheStrategy.NO_CACHE, siteSchema, site, id, new PhotoEditRequest(photoEdit), new CacheCallback<ResponseFetchedEvent>() {
                    @Override
                    public void onRetrieveData(ResponseFetchedEvent data, boolean isFreshData) {
                        Logger.info("onRetrieveData");
                        isLoading = false;
                        progressWheel.spin(false);

                        intent.putExtra("position", position);
                        intent.putExtra("photoEdit", photoEdit);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onDataNotRetrieved(Exception e) {
                        Logger.error("onDataNotRetrieved");
                        isLoading = false;
                        progressWheel.spin(false);

                        if (!ConnectionUtils.finishIfConnectionLost(DiapoEditPhotoActivity.this, e)) {
                            ToastUtils.showMessage(DiapoEditPhotoActivity.this, R.string.rest_errorGeneric);
                        }
                    }
                });

            } else {
                ToastUtils.showMessage(this, R.string.photo_at_least_name);
            }
        }
    }

    /**
     * Picasso's get() blocks, so this runs on a background thread; an OutOfMemoryError is logged
     * and leaves nothing shown, and a null uri does nothing.
     */
    @Background(id = "loadPicture")
	void loadPicture() {
		try {
			Bitmap bitmapToDisplay = null;

			try {
				if (uri != null) {
					Picasso p = Picasso.with(this);
					bitmapToDisplay = p.load(uri).get();
				}
			} catch (OutOfMemoryError e) {
				Logger.info("out of memory ", e);
			}

			if (bitmapToDisplay != null) {

                showPicture(bitmapToDisplay);

			} else {
				Logger.info("bitmap too big?");
			}
		} catch (IOException e) {
			Logger.error("Couldn't load pictureImage %s", uri);
		}
	}

    /**
     * Shrinks oversized bitmaps before display and resets the zoom to 1 for the new image.
     */
    @UiThread
    void showPicture(Bitmap bitmapToDisplay){

        Bitmap bitmap = BitmapUtils.reduceIfTooBig(bitmapToDisplay);
        zoomablePicture.setImageBitmap(bitmap);
        zoomablePicture.setZoom(1);
    }

    /**
     * Runs on the UI thread to swap the menu icon after the tracking call.
     */
    @UiThread
    public void setActionBookmark(){
        TrackerCustom.getInstance(this).trackPhotoFavorite();

        actionBookmark.setIcon(R.drawable.menu_item_bookmark_activate);
    }

    /**
     * Sends the bookmark to the site or competitor endpoint depending on the competitor extra.
     * Both paths handle success the same way, storing position and favorite = id in the result
     * without finishing.
     */
    @OptionsItem
	void actionBookmark() {

		if(isLoading)
			return;

        isLoading = true;

        if (competitor == null) {
            manager.postSitePhotoBookmark(CacheStrategy.NO_CACHE, siteSchema, site, id, new CacheCallback<ResponseFetchedEvent>() {
                @Override
                public void onRetrieveData(ResponseFetchedEvent data, boolean isFreshData) {
                    isLoading = false;
                    setActionBookmark();
                    ToastUtils.showMessage(DiapoEditPhotoActivity.this, R.string.bookmark_added);

                    intent.putExtra("position", position);
                    intent.putExtra("favorite", id);
                    setResult(Activity.RESULT_OK, intent);
                }

                @Override
                public void onDataNotRetrieved(Exception e) {
                    isLoading = false;

                    if (!ConnectionUtils.finishIfConnectionLost(DiapoEditPhotoActivity.this, e)) {
                        ToastUtils.showMessage(DiapoEditPhotoActivity.this, R.string.rest_errorGeneric);
                    }
                }
            });
        } else {
            manager.postCompetitorPhotoBookmark(CacheStrategy.NO_CACHE, siteSchema, site, competitor, id, new CacheCallback<ResponseFetchedEvent>() {
                @Override
                public void onRetrieveData(ResponseFetchedEvent data, boolean isFreshData) {
                    isLoading = false;
                    setActionBookmark();
                    ToastUtils.showMessage(DiapoEditPhotoActivity.this, R.string.bookmark_added);

                    intent.putExtra("position", position);
                    intent.putExtra("favorite", id);
                    setResult(Activity.RESULT_OK, intent);
                }

                @Override
                public void onDataNotRetrieved(Exception e) {
                    isLoading = false;

                    if (!ConnectionUtils.finishIfConnectionLost(DiapoEditPhotoActivity.this, e)) {
                        ToastUtils.showMessage(DiapoEditPhotoActivity.this, R.string.rest_errorGeneric);
                    }
                }
            });
        }

	}

	/**
	 * Asks for confirmation first; the loaded-state check happens only in deletedConfirm, after
	 * the user says yes.
	 */
	@Click
	void itemDeleteClicked() {
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setYesButton(true);
        dialog.setTitleAlert(R.string.delete_photo);
        dialog.setTextAlert( getString(R.string.delete_photos));

        dialog.onYesClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletedConfirm();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

	/**
	 * Deletes the photo on the server. On success it returns the delete flag and position,
	 * finishes, and then removes the cached JPEG so a later view cannot show the deleted image.
	 */
	protected void deletedConfirm() {

		if(photoEdit == null) {
            ToastUtils.showMessage(this, R.string.not_yet_loaded);
        } else {
            progressWheel.spin(true);
            manager.deletePhoto(CacheStrategy.NO_CACHE, siteSchema, site, id, new CacheCallback<ResponseFetchedEvent>() {
                @Override
                public void onRetrieveData(ResponseFetchedEvent data, boolean isFreshData) {
                    Logger.info("onRetrieveData delete");

                    ToastUtils.showMessage(DiapoEditPhotoActivity.this, R.string.deleted_picture);
                    progressWheel.spin(false);

                    intent.putExtra("delete", true);
                    intent.putExtra("position", position);

                    setResult(Activity.RESULT_OK, intent);

                    finish();
                    downloadManager.delete(id + ".jpg");
                }

                @Override
                public void onDataNotRetrieved(Exception e) {
                    Logger.error("onDataNotRetrieved delete");
                    progressWheel.spin(false);

                    if (!ConnectionUtils.finishIfConnectionLost(DiapoEditPhotoActivity.this, e)) {
                        // 901: the server refuses the deletion for lack of permission
                        if (e instanceof ResponseException && ((ResponseException) e).getResponse().getMessage() == 901) {
                            ToastUtils.showMessage(DiapoEditPhotoActivity.this, R.string.delete_no_permission);
                        } else {
                            ToastUtils.showMessage(DiapoEditPhotoActivity.this, R.string.rest_errorGeneric);
                        }
                    }
                }
            });
        }
	}

    /**
     * Set by the download callbacks and the start failure path below.
     */
    private boolean downloadInProgress;
    private boolean downloadFailed;

    /**
     * Builds an authenticated image URL from the cached user's login and token, substituting
     * schema, site and photo_key into the path, then downloads it into the file id + ".jpg".
     */
    private void downloadFile() {
        UserCache instance = UserCache.getInstance(this);
        instance.getUser();
        HashMap<String, String> urlVariables = ApiUtils.getUrlVariablesConnected(instance.getUser().getLogin(), instance.getUser().getAuth_token());
        urlVariables.put("schema", siteSchema);
        urlVariables.put("site", site);
        urlVariables.put("photo_key", id);
        String url = ApiUtils.createUrl(SettingsUtils.getApiRoot(this, "https://app.photoservice.example/api") + "/sites/{schema}/{site}/photos/{photo_key}/image", urlVariables);

        Logger.info("url :%s", url);
        // Registered before the download starts so that progress, end and failure reach this
        // activity.
        downloadManager.setListener(new DownloadManager.DownloadListener() {
            @Override
            public void progressDownloadPercent(int percent) {
                Logger.info("percent %d", percent);
                // The wheel shows the raw percent, e.g. 42 becomes "42%".
                progressWheel.setText(percent + "%");
            }

            @Override
            public void failed() {
                Logger.info("failed");

                downloadInProgress = false;
                downloadFailed = true;

                downloadFailed();
            }

            @Override
            public void downloadEnded(String fileName) {
                Logger.info("downloadEnded");
                downloadInProgress = false;

                progressWheel.spin(false);
                Logger.info("file =%s.jpg", id);
                // Reads the file through the same id + ".jpg" name used to check the cache in
                // afterViews.
                showPicture(downloadManager.getFile(id + ".jpg"));
            }
        });

        try {
            downloadManager.startDownloading(url, id + ".jpg");
        } catch (IOException e) {
            e.printStackTrace();
            downloadInProgress = false;
            downloadFailed = true;
            downloadFailed();
        }
    }

    /**
     * Only stops the wheel; the picture stays empty unless the uri load succeeded.
     */
    private void downloadFailed() {
        Logger.info("download failed");
        progressWheel.spin(false);

    }

	/**
	 * Resets every preset icon to its unselected drawable and the free tag button to its selector;
	 * callers mark one tag selected afterwards.
	 */
	public void reinitPtvSelected() {
		int i = 0;

		for(PhotoTagView photoTagView : photoTagViews) {
			TagEnum te = TagEnum.values()[i++];
			photoTagView.setImageViewTag(te.getResIdDrawable());
		}

		tag_center.setImageDrawable(getResources().getDrawable(R.drawable.tag_selector_libre));
	}

    /**
     * Chooses the part after the first ';' if there is one, else the whole value, and compares it
     * with each TagEnum string resource. The first match is drawn selected and the method returns.
     * A non-empty value with no match selects the free tag button, e.g. "x;Custom"; an empty value
     * selects nothing.
     */
    @UiThread
	public void selectTag(String tags) {
        if(tags == null)
            return;

		int i = 0;
		String final_tag;

		if(tags.split(Pattern.quote(";")).length > 1) {
			final_tag = tags.split(Pattern.quote(";"))[1];
		} else {
			final_tag = tags.split(Pattern.quote(";"))[0];
		}

		for(PhotoTagView photoTagView : photoTagViews) {
			TagEnum te = TagEnum.values()[i++];
			if(final_tag.equals(getResources().getString(te.getResIdString()))) {
				photoTagView.setImageViewTag(te.getResIdDrawableSelected());
				return;
			}
		}

		if(!final_tag.isEmpty()) {
			tag_center.setImageDrawable(getResources().getDrawable(R.drawable.btn_libre_selected));
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Frees the pixel memory of the bitmap decoded from the downloaded file; a bitmap shown
		// from the uri is not held here.
		if(bmp != null) {
			bmp.recycle();
		}
	}
}
