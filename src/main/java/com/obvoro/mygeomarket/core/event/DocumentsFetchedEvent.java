package com.obvoro.mygeomarket.core.event;

import com.obvoro.mygeomarket.core.model.Document;
import com.obvoro.mygeomarket.utils.cache.CacheableEvent;

import java.util.ArrayList;

/**
 * Carries the documents of a site.
 */
public class DocumentsFetchedEvent extends CacheableEvent {

    private ArrayList<Document> documents;

    /**
     * For the cache, which fills documents when it reads a stored copy back.
     */
    public DocumentsFetchedEvent() {
    }

    public DocumentsFetchedEvent(ArrayList<Document> documents) {
        this.documents = documents;
    }

    public ArrayList<Document> getDocuments() {
        return documents;
    }
}
