/*
 * Uploads cached photos not yet marked as uploaded, one per step, only while on Wi-Fi. start
 * builds the pending list from PhotoMetaCache and hands it to upload, which works on the list
 * head: it broadcasts UPLOAD, compresses and posts the file, then sendMeta posts the metadata
 * under the id taken from the returned URL, flags the cached entry, saves the cache and broadcasts
 * UPLOAD_FINISH. Every step removes the head and calls upload again, mostly from a REST callback,
 * so the list drains as a chain of callbacks. The alreadyLaunch flag makes start return early
 * until uploadFinish clears it on an empty list or missing Wi-Fi.
 */
package com.obvoro.mygeomarket.utils.photoupload;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvoro.mygeomarket.core.RestManager;
import com.obvoro.mygeomarket.core.event.PostSitePhotoFetchedEvent;
import com.obvoro.mygeomarket.core.event.PostSitePhotoMetaFetchedEvent;
import com.obvoro.mygeomarket.core.model.SitePhotoMeta;
import com.obvoro.mygeomarket.core.model.SitePhotoMetaCompetitor;
import com.obvoro.mygeomarket.core.model.send.PhotoMetaRequest;
import com.obvoro.mygeomarket.utils.BitmapUtils;
import com.obvoro.mygeomarket.utils.ConnectionNetworkUtils;
import com.obvoro.mygeomarket.utils.Logger;
import com.obvoro.mygeomarket.utils.SamsungFixOrientation;
import com.obvoro.mygeomarket.utils.cache.CacheManager;
import com.obvoro.mygeomarket.utils.cache.CacheStrategy;
import com.obvoro.mygeomarket.utils.cacheutils.PhotoMeta;
import com.obvoro.mygeomarket.utils.cacheutils.PhotoMetaCache;
import com.obvoro.mygeomarket.utils.rest.PictureByteArrayResource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Singleton scope means one alreadyLaunch flag, the only field this class writes, is shared by
 * every caller of start.
 */
@EBean(scope = EBean.Scope.Singleton)
public class UploadUtils {


    /**
     * Intent filters pour les actions handlés pour les photos
     */
    public static final String UPLOAD = "upload";
    /**
     * UPLOAD is broadcast with the PhotoMeta under "photo" before each attempt; UPLOAD_FINISH
     * carries no extras and is sent after each photo whose metadata was accepted, not once per
     * run.
     */
    public static final String UPLOAD_FINISH = "upload_finish";

    @RootContext
    Context context;

    @Bean
    RestManager manager;

    @Bean
    ConnectionNetworkUtils connectionNetworkUtils;

    /**
     * Set by start and cleared only in uploadFinish; while it is true, start logs and returns
     * without doing anything.
     */
    private boolean alreadyLaunch;


    public UploadUtils(){


    }

    public boolean isAlreadyLaunch() {
        return alreadyLaunch;
    }

    /**
     * Runs as background task "start"; a call while a run is active leaves the running chain alone
     * and returns.
     */
    @Background(id = "start")
    public void start(){

        Logger.info("Start Launch");
        if(alreadyLaunch){
            return;
        }
        alreadyLaunch = true;

        List<PhotoMeta> list = PhotoMetaCache.getInstance(context).getAll();
        ArrayList<PhotoMeta> currentListNotUploaded = new ArrayList<PhotoMeta>();

        // Only entries whose is_uploaded flag is false are queued, in the order the cache returns
        // them.
        for(PhotoMeta meta: list){
            if(!meta.getIs_uploaded()){
                currentListNotUploaded.add(meta);
            }

        }




        // An empty list still goes through upload, which then calls uploadFinish and clears
        // alreadyLaunch.
        upload(currentListNotUploaded);

       return;
    }

    /**
     * Handles the list head; each path either removes index 0 and recurses, directly or from a
     * REST callback, or calls uploadFinish when the list is empty or Wi-Fi is off. A photo dropped
     * on failure keeps is_uploaded false in the cache, so a later start tries it again.
     */
    private void upload( final ArrayList<PhotoMeta> currentListNotUploaded){
        if(currentListNotUploaded!=null && currentListNotUploaded.size()>0) {

            Logger.info("list %d",currentListNotUploaded.size());

            // Checked before each photo, so losing Wi-Fi mid-run stops the chain and leaves the
            // remaining photos for a later start.
            if(!connectionNetworkUtils.isWifi(context)){
                uploadFinish();
                return;
            }

            final PhotoMeta meta = currentListNotUploaded.get(0);

            Intent intent = new Intent();
            // Listeners get the photo before the upload is tried, whether or not it later
            // succeeds.
            intent.putExtra("photo", meta);

            intent.setAction(UPLOAD);
            context.sendBroadcast(intent);



            MultiValueMap<String, Object> requestParameters = new LinkedMultiValueMap<String, Object>();
            // The "file:/" prefix is cut from the URI string to form a path, e.g.
            // "file:/storage/a.jpg" becomes "/storage/a.jpg"; a content URI is left unchanged,
            // fails the exists check and goes to the fallback below.
            File file = new File(meta.getFile().toString().replace("file:/",""));
            if(!file.exists()){

                // If the stripped path doesn't exist, the URI is resolved to a real path; a
                // photo whose file still can't be found is skipped.
                String realPath = SamsungFixOrientation.getRealPathFromUri(context, Uri.parse(meta.getFile()));
                if(realPath!=null && !realPath.isEmpty()){
                    file = new File(realPath);
                }
                if(!file.exists()){

                    currentListNotUploaded.remove(0);
                    upload(currentListNotUploaded);
                    return;
                }
            }

            List<Object> photos = new ArrayList<>();
            // The compressed bytes go out as one JPEG part named "photos";
            // PictureByteArrayResource throws IllegalArgumentException if compressImage returns
            // null.
            byte[] photo = BitmapUtils.compressImage(file);
            photos.add(new PictureByteArrayResource(photo, MediaType.IMAGE_JPEG));
            requestParameters.put("photos",photos);
            String site = meta.getSite();





            // NO_CACHE forces a network call; the next photo starts only from this callback, after
            // the response or the failure.
            manager.postSitePhoto(CacheStrategy.NO_CACHE, site, meta.getSchema(), requestParameters, new CacheManager.CacheCallback<PostSitePhotoFetchedEvent>() {

                @Override
                public void onRetrieveData(PostSitePhotoFetchedEvent event, boolean isCache) {

                    Logger.info("onRetrieveData photo");
                    // A missing or empty photo list, a null first entry or a non-empty error
                    // string counts as failure and skips this photo.
                    if(event.getPhotos()==null || event.getPhotos().size()<=0 || event.getPhotos().get(0)==null || (event.getPhotos().get(0).getError()!=null && !event.getPhotos().get(0).getError().isEmpty())){
                        currentListNotUploaded.remove(0);
                        upload(currentListNotUploaded);
                        return;
                    }

                    String url = event.getPhotos().get(0).getMetaUrl();

                    // The photo id is the path segment between "photos/" and "/meta" in the meta
                    // URL; 7 is the length of "photos/", so ".../photos/42/meta" gives "42".
                    url = url.substring(url.indexOf("photos/")+7,url.indexOf("/meta"));


                    // The head is not removed here because sendMeta reads it with get(0) and
                    // removes it itself.
                    sendMeta(currentListNotUploaded,url);
                }

                @Override
                public void onDataNotRetrieved(Exception ex) {

                    Logger.error("onDataNotRetrieved photo");
                    currentListNotUploaded.remove(0);
                    upload(currentListNotUploaded);

                }
            });

        }else{


            Logger.info("list empty");

            uploadFinish();

        }

    }


    /**
     * Posts the metadata of the list head under idPhoto, so the head must still be the photo just
     * uploaded; on success it flags the photo in the cache and moves on.
     */
    private void sendMeta(final  ArrayList<PhotoMeta> currentListNotUploaded,String idPhoto){


        final PhotoMeta meta = currentListNotUploaded.get(0);


        SitePhotoMeta sitePhotoMeta = null;


        // A competitor id selects the SitePhotoMetaCompetitor form, which also carries that id;
        // otherwise the plain SitePhotoMeta is built, in both cases with an empty last string.
        if(meta.getCompetitorId()!=null){

            sitePhotoMeta = new SitePhotoMetaCompetitor(idPhoto, meta.getNom(), idPhoto, meta.getTag(),"", meta.getCompetitorId());

        }else{

            sitePhotoMeta =new SitePhotoMeta(idPhoto,meta.getNom(), idPhoto,meta.getTag(),"");

        }



        String s = "";


        if(meta.getCompetitorId()!=null){

            s= meta.getCompetitorId();

        }else{

            s = meta.getSite();

        }

            // The request goes to meta.getSite() and meta.getSchema() for competitor photos too.
            manager.postSitePhotoMeta(CacheStrategy.NO_CACHE, meta.getSite(), meta.getSchema(), idPhoto, new PhotoMetaRequest(sitePhotoMeta), new CacheManager.CacheCallback<PostSitePhotoMetaFetchedEvent>() {

                @Override
                public void onRetrieveData(PostSitePhotoMetaFetchedEvent event, boolean isCache) {
                    Logger.info("onRetrieveData");

                    List<PhotoMeta> list = PhotoMetaCache.getInstance(context).getAll();

                    for(PhotoMeta photoMeta : list){

                        // Cache entries are matched with PhotoMeta.equals against the head, so
                        // this must run before remove(0); every equal entry is flagged.
                        if(photoMeta.equals(currentListNotUploaded.get(0))){
                            photoMeta.setIs_uploaded(true);
                        }

                    }

                    currentListNotUploaded.remove(0);

                    // Saving persists the flag, so a later start no longer selects this photo.
                    PhotoMetaCache.getInstance(context).save();

                    Intent intent = new Intent();
                    intent.setAction(UPLOAD_FINISH);
                    context.sendBroadcast(intent);


                    upload(currentListNotUploaded);


                }

                @Override
                public void onDataNotRetrieved(Exception ex) {
                    Logger.info("onDataNotRetrieved");

                    // The photo stays unflagged in the cache; it is only dropped from this run.
                    currentListNotUploaded.remove(0);
                    upload(currentListNotUploaded);
                }
            });

    }


    /**
     * Clears the guard so the next start can begin a new pass; no broadcast is sent here.
     */
    private void uploadFinish(){


        alreadyLaunch = false;

        Logger.info("uploadFinish");


    }


}
