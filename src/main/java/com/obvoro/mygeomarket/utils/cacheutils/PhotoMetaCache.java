/*
 * Keeps a list of PhotoMeta in memory, mirrored to the JSON file photo_meta.json through
 * FileUtils. getInstance reads the file once into the shared instance and falls back to an empty
 * list. Each change rewrites the whole file. The no-argument remove deletes the file but keeps the
 * list in memory, so a later add or save writes it back.
 */
package com.obvoro.mygeomarket.utils.cacheutils;

import android.content.Context;

import com.obvoro.mygeomarket.utils.FileUtils;

import java.util.List;

public class PhotoMetaCache {
    private static final String FILENAME = "photo_meta.json";

    private Context context;

    private PhotoMetaList keyList;

    static private PhotoMetaCache instance;

    /**
     * @return singleton instance
     */
    static public PhotoMetaCache getInstance(android.content.Context context) {
        if (instance == null) {
            instance = new PhotoMetaCache();
            // The first caller's context is the one kept for all later file access.
            instance.context = context;

            instance.keyList = FileUtils.getParsedFile(context, FILENAME, PhotoMetaList.class);
            if (instance.keyList == null) {
                instance.keyList = new PhotoMetaList();
            }
        }
        return instance;
    }

    public void remove() {
        FileUtils.delete(context, FILENAME);
    }

    /**
     * Unlike addAll, no duplicate check is made here.
     */
    public void add(PhotoMeta s) {
        instance.keyList.add(s);
        FileUtils.saveFile(context, FILENAME, keyList);
    }

    public void remove(PhotoMeta photoMeta) {
        if (instance.keyList.contains(photoMeta)) {
            instance.keyList.remove(photoMeta);
            FileUtils.saveFile(context, FILENAME, keyList);
        }
    }

    public void addAll(List<PhotoMeta> photoMetaList) {
        for (PhotoMeta photoMeta : photoMetaList) {
            // Duplicates are judged by equals against the growing list, so repeats inside the
            // input are skipped too: adding [a, a] to [] gives [a].
            if (!instance.keyList.contains(photoMeta))
                instance.keyList.add(photoMeta);
        }
        FileUtils.saveFile(context, FILENAME, keyList);
    }


    public List<PhotoMeta> getAll() {
        // The live list is returned; edits through it reach the file only after save.
        return keyList;
    }

    public void save() {
        FileUtils.saveFile(context, FILENAME, keyList);
    }

    public void clear() {
        instance.keyList.clear();
        save();
    }
}
