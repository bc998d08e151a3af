/*
 * Multipart form converter that swaps in a fixed list of part converters and reports picture
 * parts' own file names. Spring tries part converters in list order. Byte arrays and strings go to
 * the plain converters, and PictureByteArrayResource parts go to PictureHttpMessageConverter,
 * which comes before the generic resource converter.
 */
package com.obvoro.mygeomarket.utils.rest.httpconverter;

import com.obvoro.mygeomarket.utils.rest.PictureByteArrayResource;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;

public class FormWSHttpMessageConverter extends FormHttpMessageConverter {

    public FormWSHttpMessageConverter() {
        List<HttpMessageConverter<?>> converters = new ArrayList<HttpMessageConverter<?>>();
        converters.add(new ByteArrayHttpMessageConverter());
        // Doesn't write Accept-Charset header
        StringHttpMessageConverter stringHttpMessageConverter = new StringHttpMessageConverter();
        // Leaves out the Accept-Charset header, which would otherwise list every available charset
        // on each string part.
        stringHttpMessageConverter.setWriteAcceptCharset(false);
        converters.add(stringHttpMessageConverter);
        // Supports Picture upload
        converters.add(new PictureHttpMessageConverter());
        converters.add(new ResourceHttpMessageConverter());
        setPartConverters(converters);
    }

    @Override
    protected String getFilename(Object part) {
        // A non-null filename makes FormHttpMessageConverter write the part as a file in its
        // Content-Disposition; other parts keep the default lookup.
        if (part instanceof PictureByteArrayResource) {
            PictureByteArrayResource picture = (PictureByteArrayResource) part;
            return picture.getFilename();
        } else {
            return super.getFilename(part);
        }
    }

}
