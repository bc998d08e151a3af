/*
 * Adapts the generic ResultDTO to a body whose list sits under documents, by overriding getData to
 * return that field.
 */
package com.obvoro.mygeomarket.core.dto;

import com.obvoro.mygeomarket.core.model.Document;
import com.obvoro.mygeomarket.utils.rest.dto.ResultDTO;

import java.util.ArrayList;

/**
 * The documents of a site; getData returns the list.
 */
public class ResultDocumentsDTO extends ResultDTO<ArrayList<Document>> {

    private ArrayList<Document> documents;

    public ResultDocumentsDTO() {
    }

    /**
     * Same reference as getDocuments; null until setDocuments is called, so callers must check it
     * before iterating.
     */
    @Override
    public ArrayList<Document> getData() {
        return documents;
    }

    public ArrayList<Document> getDocuments() {
        return documents;
    }

    public void setDocuments(ArrayList<Document> documents) {
        this.documents = documents;
    }
}
