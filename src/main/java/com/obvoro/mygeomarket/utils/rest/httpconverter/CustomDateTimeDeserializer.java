/*
 * Jackson deserializer for Joda date-times that accepts epoch timestamps sent as JSON strings
 * before handing off to the stock Joda parsing. The override only looks at string tokens. Blank
 * text gives null, and a parseable long is read as seconds or milliseconds and placed in the
 * context's time zone, or UTC when none is set. Anything else goes to the parent.
 */
package com.obvoro.mygeomarket.utils.rest.httpconverter;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.datatype.joda.deser.DateTimeDeserializer;

import java.io.IOException;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.ReadableDateTime;
import org.joda.time.ReadableInstant;

public class CustomDateTimeDeserializer extends DateTimeDeserializer {

    public CustomDateTimeDeserializer(Class<? extends ReadableInstant> cls) {
        super(cls);
    }

    /**
     * Factory for registering with a Joda module; the cast is unchecked, so the caller's type must
     * be one this deserializer returns.
     */
    public static <T extends ReadableInstant> JsonDeserializer<T> forType(Class<T> acls)
    {
        return (JsonDeserializer<T>) new CustomDateTimeDeserializer(acls);
    }

    @Override
    public ReadableDateTime deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException, JsonProcessingException
    {
        JsonToken t = jp.getCurrentToken();
        TimeZone tz = ctxt.getTimeZone();
        DateTimeZone dtz = (tz == null) ? DateTimeZone.UTC : DateTimeZone.forTimeZone(tz);

        if (t == JsonToken.VALUE_STRING)
        {
            String text = jp.getText().trim();
            if (text.length() == 0)
            {
                return null;
            }

            try {
                // Numeric strings are epoch timestamps; values up to 10 digits are in seconds
                long timestamp = Long.parseLong(text);
                // Example of the cutoff: "1700000000" (10 digits) becomes 1700000000000 ms, while
                // "1700000000000" (13 digits) is already in milliseconds and is kept as is.
                if(timestamp <= 9999999999L){
                    timestamp = timestamp * 1000L;
                }
                return new DateTime(timestamp, dtz);
            }
            catch (Exception e) {
                // Not a numeric timestamp, fall back to the default parsing
            }
        }

        // Reached for non-string tokens such as raw numbers, and for strings that are not plain
        // longs, such as ISO text.
        return super.deserialize(jp, ctxt);
    }

}
