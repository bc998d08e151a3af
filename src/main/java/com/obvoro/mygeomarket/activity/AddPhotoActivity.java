/*
 * Shows a picture passed by Uri, lets the user tag and name it, and records it in PhotoMetaCache.
 * After views are bound, eight PhotoTagView buttons are filled from the first eight TagEnum
 * values. The picture is decoded on a background thread and shown on the UI thread in a zoomable
 * view, and tapping the image toggles the top and bottom bars. Choosing a predefined tag or typing
 * a free tag opens a naming dialog prefilled with the tag and the next count from
 * hashMapTagsCount. Confirming stores a PhotoMeta, calls connectionNetworkUtils.launchIfWifi and
 * returns the tag to the caller. A bookmark menu item posts to RestManager apart from this flow.
 */
package com.obvoro.mygeomarket.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager;
import com.obvoro.mygeomarket.core.event.ResponseFetchedEvent;
import com.obvoro.mygeomarket.core.model.TagEnum;
import com.obvoro.mygeomarket.ui.CustomDialog;
import com.obvoro.mygeomarket.ui.view.PhotoTagView;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;
import com.obvoro.mygeomarket.utils.ActionBarUtils;
import com.obvoro.mygeomarket.utils.AnimationUtils;
import com.obvoro.mygeomarket.utils.BitmapUtils;
import com.obvoro.mygeomarket.utils.ConnectionNetworkUtils;
import com.obvoro.mygeomarket.utils.ConnectionUtils;
import com.obvoro.mygeomarket.utils.DeviceUtils;
import com.obvoro.mygeomarket.utils.Logger;
import com.obvoro.mygeomarket.utils.SamsungFixOrientation;
import com.obvoro.mygeomarket.utils.ToastUtils;
import com.obvoro.mygeomarket.utils.TouchImageView;
import com.obvoro.mygeomarket.utils.cache.CacheManager;
import com.obvoro.mygeomarket.utils.cache.CacheStrategy;
import com.obvoro.mygeomarket.utils.cacheutils.PhotoMeta;
import com.obvoro.mygeomarket.utils.cacheutils.PhotoMetaCache;
import com.obvoro.mygeomarket.utils.rest.PictureByteArrayResource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.io.FileUtils;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.add_photo_activity)
public class AddPhotoActivity extends AppCompatActivity {

  /**
   * Source of the picture; loadPicture resolves it first as a file path, then through
   * SamsungFixOrientation.
   */
  @Extra
  Uri uri;

  @Extra
  String photo_key;

  @Extra
  String site;

  @Extra
  String schema;

  @Extra
  String competitorId;

  /**
   * Number of photos already named per tag; may be null, in which case numbering starts at 1.
   */
  @Extra
  HashMap<String, Integer> hashMapTagsCount;

  /**
   * When set, postPicture reads this file instead of uri.
   */
  @Extra
  Uri storageUri;

  @Bean
  RestManager manager;

  Bitmap bmp;

  @Bean
  ConnectionNetworkUtils connectionNetworkUtils;

  @ViewById
  TouchImageView zoomablePicture;

  @ViewById
  LinearLayout actionBottomBar;

  @ViewById
  ProgressWheel progressWheel;

  @ViewById
  RelativeLayout main;

  @ViewById
  PhotoTagView ptv1, ptv2, ptv3, ptv4, ptv5, ptv6, ptv7, ptv8;

  @ViewById
  ImageView tag_center;

  private boolean tagAlreadyUpdate = false;
  private List<PhotoTagView> list = new ArrayList<>();
  /**
   * Distance the bottom bar is animated by; stays 0 if the theme does not resolve actionBarSize.
   */
  private int bottomBarHeight = 0;
  /**
   * tag_photo holds the chosen predefined label or free tag; name_photo holds the name typed in
   * the naming dialog, which must be non-empty before saving.
   */
  private String name_photo = "", tag_photo = "";
  /**
   * isHiding records whether the bars are currently hidden, so a tap on the image knows which way
   * to toggle.
   */
  private boolean isHiding, isLoading;
  private boolean alreadyHide;
  /**
   * Absolute path of the shown picture, set in showPicture(File) and stored in PhotoMeta; stays
   * null if no file was found.
   */
  private String filePath;
  public static final int PHOTO_ADDED = 2;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    isHiding = false;
    isLoading = false;

    // Makes the action bar overlay the picture rather than push the content down.
    requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

    final ActionBar actionBar = getSupportActionBar();
    actionBar.setLogo(R.drawable.picto_actionbar_photos);
    actionBar.setBackgroundDrawable(
        new ColorDrawable(getResources().getColor(R.color.black_transparent)));

    ActionBarUtils.setTitle(actionBar, this);

    TypedValue tv = new TypedValue();
    // Converts the theme's action bar height to pixels so the bottom bar slides by that same
    // height.
    if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
      bottomBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
    }
  }

  /**
   * Free-tag button: the dialog text becomes tag_photo, the button is drawn as selected, and the
   * naming dialog opens at once through itemLabelClicked.
   */
  @Click
  public void tag_centerClicked() {
    final CustomDialog dialog = new CustomDialog(this);
    dialog.setTitleAlert(R.string.free_tag);
    dialog.setEditAlert(R.string.free_tag);
    dialog.setYesButton(true);
    dialog.onYesClicked(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Logger.info("edit %s ", dialog.getEditText());
        tag_photo = dialog.getEditText();
        tag_center.setImageDrawable(getResources().getDrawable(R.drawable.btn_libre_selected));
        itemLabelClicked();
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * Binds the eight tag buttons in TagEnum order, so TagEnum needs at least eight values or
   * values()[7] throws.
   */
  @AfterViews
  void afterViews() {
    fillPtv(ptv1, TagEnum.values()[0]);
    fillPtv(ptv2, TagEnum.values()[1]);
    fillPtv(ptv3, TagEnum.values()[2]);
    fillPtv(ptv4, TagEnum.values()[3]);
    fillPtv(ptv5, TagEnum.values()[4]);
    fillPtv(ptv6, TagEnum.values()[5]);
    fillPtv(ptv7, TagEnum.values()[6]);
    fillPtv(ptv8, TagEnum.values()[7]);
    // Only schedules decoding on the background thread; the picture appears later through
    // showPicture.
    loadPicture();

    zoomablePicture.setZoom(1);

    // On affiche ou masque les barres quand on appuie sur l'image.
    zoomablePicture.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isHiding) {
          showActionBars();
        } else {
          hideActionBars();
        }

        // Flipped after the animation starts so the next tap reverses it.
        isHiding = !isHiding;
      }
    });

    itemAddTagClicked();
  }

  private void postPicture() {
    progressWheel.spin(true);

    // The file: prefix is stripped from the Uri text to get a filesystem path.
    final File file;
    if (storageUri != null) {
      file = new File(storageUri.toString().replace("file:", ""));
    } else {
      file = new File(uri.toString().replace("file:", ""));
    }
    MultiValueMap<String, Object> map = new LinkedMultiValueMap<>();

    try {
      List<Object> pictures = new ArrayList<>();
      pictures.add(new PictureByteArrayResource(FileUtils.readFileToByteArray(file), MediaType.IMAGE_JPEG));
      map.put("photos", pictures);
    } catch (IOException e) {
      progressWheel.spin(false);
      e.printStackTrace();
    }
    loadPicture();
  }

  private void showActionBars() {
    AnimationUtils.setAnimationUp(actionBottomBar, bottomBarHeight);
    getSupportActionBar().show();
  }

  private void hideActionBars() {
    AnimationUtils.setAnimationDown(actionBottomBar, bottomBarHeight);
    getSupportActionBar().hide();
  }

  /**
   * The stored tag is the button's displayed label text, so it follows the resource string rather
   * than the enum constant.
   */
  private void fillPtv(final PhotoTagView ptv, final TagEnum te) {
    ptv.setTitle(te.getResIdString());
    ptv.setImageViewTag(te.getResIdDrawable());
    ptv.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Logger.info("ptv");
        tag_photo = ptv.getTitle();
        itemLabelClicked();
      }
    });
  }

  @Click
  void itemAddTagClicked() {
    Logger.info("itemAddTagClicked");
    // Any state other than GONE, including INVISIBLE, becomes GONE.
    this.main.setVisibility(main.getVisibility() != View.GONE ? View.GONE : View.VISIBLE);
  }

  @Click
  void itemLabelClicked() {
    Logger.info("itemLabel");

    // Hides the tag panel while the naming dialog is open.
    main.setVisibility(View.GONE);
    final CustomDialog dialog = new CustomDialog(this);
    dialog.setTitleAlert(R.string.title_photo);
    dialog.setEditAlert(R.string.name);

    // Prefills the name with the tag and the next number: if hashMapTagsCount maps the tag to 3,
    // the field reads the tag followed by 4; an unknown tag or a null map gives 1.
    if (this.tag_photo != null) {
      int i = 0;
      if (hashMapTagsCount != null && hashMapTagsCount.get(tag_photo) != null) {
        i = hashMapTagsCount.get(tag_photo);
      }
      dialog.getEditAlert().setText(this.tag_photo + " " + (i + 1));
    }
    dialog.setYesButton(true);
    dialog.onYesClicked(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Logger.info("edit %s ", dialog.getEditText());
        name_photo = dialog.getEditText();
        dialog.dismiss();
        itemOKClicked();
      }
    });
    dialog.show();
  }

  @Click
  void itemOKClicked() {
    main.setVisibility(View.GONE);
    Logger.info("itemOKClicked");
    Logger.info("name = %s \t\t tag = %s", name_photo, tag_photo);
    // A null or empty name keeps the activity open with a toast so the user can retry.
    if (name_photo != null && !name_photo.isEmpty()) {

      PhotoMetaCache.getInstance(this)
          .add(new PhotoMeta(site, schema, filePath, name_photo, tag_photo, competitorId, false));
      // The entry is already cached before this check, so when launchIfWifi returns false the
      // toast only warns and the photo is still kept.
      if (!connectionNetworkUtils.launchIfWifi(this)) {
        ToastUtils.showMessage(this, R.string.not_connected_upload);
      }

      // The caller receives the chosen tag under the "tag" extra.
      final Intent intent = new Intent();
      intent.putExtra("tag", tag_photo);
      setResult(Activity.RESULT_OK, intent);
      finish();
    } else {
      ToastUtils.showMessage(this, R.string.photo_at_least_name);
    }
  }

  /**
   * Runs on a background thread under the id loadPicture. It first treats the Uri text minus its
   * file:/ prefix as a path. If no such file exists, it asks SamsungFixOrientation for the media
   * path and tries that, logging an error when that file is also missing.
   */
  @Background(id = "loadPicture")
  void loadPicture() {
    Logger.info("bitmap too big?");
    File file = new File(uri.toString().replace("file:/", ""));
    if (file.exists()) {
      showPicture(file);
    } else {
      String filePath = SamsungFixOrientation.getRealPathFromUri(this, uri);
      if (filePath != null && !filePath.isEmpty()) {
        file = new File(filePath);
        if (file.exists()) {
          showPicture(file);
        } else {
          Logger.error("file not exist");
        }
      }
    }

    // The spinner is stopped whether or not a picture was found.
    progressWheel.spin(false);
  }

  /**
   * Reads the DATA column of the first row the content resolver returns for the Uri; the cursor is
   * closed in finally even when the lookup throws.
   */
  public static String getRealPathFromUri(Context context, Uri uri) {
    Cursor cursor = null;
    try {
      String[] proj = { MediaStore.Images.Media.DATA };
      cursor = context.getContentResolver().query(uri, proj, null, null, null);
      int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
      cursor.moveToFirst();
      return cursor.getString(columnIndex);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Remembers the absolute path for PhotoMeta, then decodes the file with BitmapUtils using the
   * device height and keeps the result in bmp for onDestroy.
   */
  @UiThread
  protected void showPicture(File file) {
    filePath = file.getAbsolutePath();

    bmp = BitmapUtils.decodeFile(file, DeviceUtils.getDeviceHeight(this));
    showPicture(bmp);
  }

  /**
   * Shows the bars and passes the bitmap through reduceIfTooBig before display, then resets zoom
   * to 1 so each new picture starts unzoomed.
   */
  @UiThread
  void showPicture(Bitmap bitmap) {
    showActionBars();

    final Bitmap result = BitmapUtils.reduceIfTooBig(bitmap);

    zoomablePicture.setImageBitmap(result);
    zoomablePicture.setZoom(1);
  }

  /**
   * Posts a bookmark for photo_key without cache; only an HTTP 200 response counts as success, and
   * any other status or a missing response shows the generic error.
   */
  @OptionsItem
  void actionBookmark() {
    manager.postSitePhotoBookmark(CacheStrategy.NO_CACHE, schema, site, photo_key,
        new CacheManager.CacheCallback<ResponseFetchedEvent>() {
          @Override
          public void onRetrieveData(ResponseFetchedEvent data, boolean success) {
            if (data != null && data.getResponse() != null && data.getResponse().getStatus() == 200) {
              ToastUtils.showMessage(AddPhotoActivity.this, R.string.bookmark_added);
            } else {
              ToastUtils.showMessage(AddPhotoActivity.this, R.string.rest_errorGeneric);
            }
          }

          @Override
          public void onDataNotRetrieved(Exception e) {
            // The generic toast is shown only when finishIfConnectionLost returns false, meaning
            // it did not handle the exception itself.
            if (!ConnectionUtils.finishIfConnectionLost(AddPhotoActivity.this, e)) {
              ToastUtils.showMessage(AddPhotoActivity.this, R.string.rest_errorGeneric);
            }
          }
        });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Recycles the decoded bitmap only when one was loaded and it has not already been recycled.
    if (bmp != null && !bmp.isRecycled()) {
      bmp.recycle();
    }
  }
}
