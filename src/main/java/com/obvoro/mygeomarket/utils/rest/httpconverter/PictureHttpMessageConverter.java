/*
 * Spring message converter that moves PictureByteArrayResource values to and from raw HTTP bodies,
 * and serves as a multipart part converter. Reading copies the whole body into memory and keeps
 * the response Content-Type. Writing streams the picture's bytes out. The picture's own media type
 * and length supply the part's Content-Type and Content-Length headers.
 */
package com.obvoro.mygeomarket.utils.rest.httpconverter;

import com.obvoro.mygeomarket.utils.rest.PictureByteArrayResource;

import java.io.IOException;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.util.FileCopyUtils;

public class PictureHttpMessageConverter extends AbstractHttpMessageConverter<PictureByteArrayResource> {

    public PictureHttpMessageConverter() {
        // MediaType.ALL lets it handle any content type, so only the class check in supports
        // decides whether this converter is used.
        super(MediaType.ALL);
    }

    @Override
    protected boolean supports(Class<?> clazz) {
        // isAssignableFrom also accepts subclasses of PictureByteArrayResource.
        return PictureByteArrayResource.class.isAssignableFrom(clazz);
    }

    @Override
    protected PictureByteArrayResource readInternal(Class<? extends PictureByteArrayResource> clazz, HttpInputMessage inputMessage) throws IOException,
            HttpMessageNotReadableException {

        byte[] bytes = FileCopyUtils.copyToByteArray(inputMessage.getBody());
        // The whole body is held as a byte array, so memory use grows with the picture size.
        return new PictureByteArrayResource(bytes, inputMessage.getHeaders().getContentType());
    }

    @Override
    protected void writeInternal(PictureByteArrayResource picture, HttpOutputMessage outputMessage) throws IOException,
            HttpMessageNotWritableException {

        FileCopyUtils.copy(picture.getInputStream(), outputMessage.getBody());
        outputMessage.getBody().flush();
    }

    @Override
    protected MediaType getDefaultContentType(PictureByteArrayResource picture) throws IOException {
        return picture.getMediaType();
    }

    @Override
    protected Long getContentLength(PictureByteArrayResource picture, MediaType contentType) throws IOException {
        return picture.contentLength();
    }
}
