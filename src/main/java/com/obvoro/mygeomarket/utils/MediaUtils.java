/*
 * Starts camera capture and gallery picks for a fragment, saves bitmaps to disk and turns content
 * URIs into file paths. launchMediaSelection shows a two-row popup that leads to either
 * dispatchTakePictureIntent or selectMedia, and the result returns to the fragment under
 * REQUEST_IMAGE_CAPTURE or REQUEST_IMAGE_SELECT. A capture first creates a timestamped file under
 * the public pictures folder and stores its path in the static mCurrentPhotoPath, which
 * galleryAddPic reads later. A capture must therefore come before galleryAddPic.
 */
package com.obvoro.mygeomarket.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.ui.popupchoicecustom.PopupChoice;
import com.obvoro.mygeomarket.ui.popupchoicecustom.PopupPhotoEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaUtils {
    public static final String DIRECTORY_PHOTO_SITE_MANAGER = "Site Manager";

    /**
     * Request codes: REQUEST_IMAGE_SELECT is 400, twice the capture code, so the fragment can tell
     * the two results apart.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 200;
    public static final int REQUEST_IMAGE_SELECT = REQUEST_IMAGE_CAPTURE*2;
    /**
     * Set by createImageFile to "file:" plus the absolute path. It is shared static state, so each
     * new capture replaces the previous path before galleryAddPic reads it.
     */
    public static String mCurrentPhotoPath ;
    public static void dispatchTakePictureIntent(Context context, Fragment fragment) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            // If the file can't be made, either through an IOException or through createImageFile
            // returning null when the folder can't be created, photoFile stays null and no camera
            // is started.
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // The IOException argument selects the Throwable overload, so the stack trace is
                // logged.
                Logger.error("Error create file ", ex);

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {

                // The authority string must match a FileProvider declared for the app, otherwise
                // getUriForFile throws IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(context,
                        "com.obvoro.sitemanager",
                        photoFile);
                // EXTRA_OUTPUT makes the camera write the full image to this file instead of
                // returning only a thumbnail.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                fragment.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }


    public static void selectMedia(int type, Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // setType replaces the previous type, so for REQUEST_IMAGE_SELECT the image-only filter
        // wins. Any other code keeps both images and videos.
        intent.setType("image/*,video/*");
        if(type == REQUEST_IMAGE_SELECT){
            intent.setType("image/*");
        }
        // The type argument is also the request code that the fragment receives back.
        fragment.startActivityForResult(intent,type);
    }

    public static void launchMediaSelection(final Context context, final Fragment fragment) {
        final PopupChoice popupPhoto = new PopupChoice(context, PopupPhotoEnum.values());
            popupPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ids other than the two popup rows only dismiss the popup.
                    switch (v.getId()) {
                        case R.id.tvCamera:
                            TrackerCustom.getInstance(context).trackPhoto("Appareil photo");
                            dispatchTakePictureIntent(context, fragment);
                            break;
                        case R.id.tvPhotoLibray:
                            TrackerCustom.getInstance(context).trackPhoto("Bibliothèque photo");
                            selectMedia(REQUEST_IMAGE_SELECT, fragment);
                            break;
                    }
                    popupPhoto.dismiss();
                }
            });
            popupPhoto.show();
    }


    private static File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File directoryPhoto = new File(storageDir.getPath() + "/" + MediaUtils.DIRECTORY_PHOTO_SITE_MANAGER);
        // mkdir creates only the last level, so the public pictures folder must already exist. If
        // it fails, the method returns null instead of throwing.
        if (!directoryPhoto.exists())
            if (!directoryPhoto.mkdir())
                return null;

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                directoryPhoto      /* directory */
        );

        // The "file:" prefix is what galleryAddPic removes again to rebuild the File.
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }


    public static void galleryAddPic(Context context) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // If the stripped path doesn't exist, the full string is parsed as a URI and resolved to a
        // path through the orientation helper.
        File f = new File(mCurrentPhotoPath.replace("file:", ""));
        if(!f.exists())
            f = new File(SamsungFixOrientation.getRealPathFromUri(context, Uri.parse(mCurrentPhotoPath)));
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        // The scan broadcast makes the media store index the new photo so that gallery apps list
        // it.
        context.sendBroadcast(mediaScanIntent);

    }

    public static Uri saveToInternalSorage(Bitmap bitmapImage, String path, String nameFile) {
        FileOutputStream fos = null;
        File directory = new File(path);
        if (!directory.exists())
            directory.mkdir();
        // path and nameFile are joined directly, so path must end with a separator. For example,
        // "/data/x/" and "a.jpg" give /data/x/a.jpg, but "/data/x" would give /data/xa.jpg.
        File mypath = new File(path + nameFile);
        Uri newUri = Uri.fromFile(mypath);
        try
        {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            if (!bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos))
                return null;
            fos.close();
            return newUri;
        } catch (Exception e)
        {
            // Any exception, including failing to open the stream, ends in the null return below.
            e.printStackTrace();
        } finally
        {
            // Covers the early null return and the exception paths, where the explicit close was
            // not reached.
            IOUtils.closeQuietly(fos);
        }
        return null;
    }


    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            // Only the DATA column is requested. The URI must match at least one row, because the
            // first row's value is returned.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            // The cursor is closed even when getString throws.
            if (cursor != null)
                cursor.close();
        }
    }
}
