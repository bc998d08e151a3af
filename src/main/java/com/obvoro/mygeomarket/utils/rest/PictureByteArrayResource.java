package com.obvoro.mygeomarket.utils.rest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.springframework.http.MediaType;

/**
 * Wraps an image body for multipart upload; the array is stored without copying, so later changes
 * by the caller show through.
 */
public class PictureByteArrayResource  {

    private final byte[] byteArray;

    private final MediaType mediaType;

    private final String description;


    /**
     * Create a new PictureByteArrayResource.
     * @param byteArray the byte array to wrap
     */
    public PictureByteArrayResource(byte[] byteArray, MediaType mediaType) {
        this(byteArray, mediaType, "resource loaded from byte array");
    }

    /**
     * Create a new PictureByteArrayResource.
     * @param byteArray the byte array to wrap
     * @param mediaType the media type of the content
     * @param description where the byte array comes from
     */
    public PictureByteArrayResource(byte[] byteArray, MediaType mediaType, String description) {
        // Null bytes are rejected; a null description becomes "" and a null media type is kept.
        if (byteArray == null) {
            throw new IllegalArgumentException("Byte array must not be null");
        }
        this.byteArray = byteArray;
        this.mediaType = mediaType;
        this.description = (description != null ? description : "");
    }


    /**
     * Return the wrapped byte array.
     */
    public byte[] getByteArray() {
        return this.byteArray;
    }


    public MediaType getMediaType() {
        return mediaType;
    }


    /**
     * This implementation returns the passed-in description.
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * This implementation returns the length of the underlying byte array.
     */
    public long contentLength() {
        return this.byteArray.length;
    }


    /**
     * This implementation opens a InputStream for the given byte array.
     * It returns a new InputStream for every call.
     * @see #getByteArray()
     * @see java.io.ByteArrayInputStream
     */
    public InputStream getInputStream() throws IOException {
        return new ByteArrayInputStream(this.byteArray);
    }

    /**
     * This implementation compares the underlying byte array.
     * @see java.util.Arrays#equals(byte[], byte[])
     */
    public boolean equals(Object obj) {
        // Equality compares bytes only; media type and description are ignored.
        return (obj == this ||
                (obj instanceof PictureByteArrayResource && Arrays.equals(((PictureByteArrayResource) obj).byteArray, this.byteArray)));
    }

    /**
     * This implementation derives the hash code from the length of the underlying byte array.
     */
    public int hashCode() {
        // Depends only on length, so equal contents give equal hashes, and all same-length arrays
        // collide.
        return (byte[].class.hashCode() * 29 * this.byteArray.length);
    }

    public String getFilename() {
        // Same name for every instance, whatever the content.
        return "myfile.jpg";
    }



}
