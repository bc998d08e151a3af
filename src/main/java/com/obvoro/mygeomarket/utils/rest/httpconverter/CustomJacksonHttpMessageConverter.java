/*
 * Spring JSON message converter whose Jackson ObjectMapper is set up once in the constructor. It
 * adds a Joda module with the custom DateTime deserializer and a date format from DateUtils.
 * Reading is lenient: unknown properties are ignored and enums are matched by their toString
 * value.
 */
package com.obvoro.mygeomarket.utils.rest.httpconverter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.obvoro.mygeomarket.utils.DateUtils;

import org.joda.time.DateTime;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

public class CustomJacksonHttpMessageConverter extends MappingJackson2HttpMessageConverter {

    public CustomJacksonHttpMessageConverter() {

        JodaModule module = new JodaModule();
        module.addDeserializer(DateTime.class, CustomDateTimeDeserializer.forType(DateTime.class));

        getObjectMapper().registerModule(module);
        getObjectMapper().setDateFormat(DateUtils.DATETIME_ISO_FORMAT);
        getObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        getObjectMapper().configure(DeserializationFeature.READ_ENUMS_USING_TO_STRING, true);
    }
}
