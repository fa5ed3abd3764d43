package com.as.lib.utility;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Reads JSON text into objects of a given class with Jackson. Properties the class does not
 * have are skipped, names match regardless of case, and private fields are filled when there is
 * no setter.
 */
public final class JsonParser {

    private static final JsonParser PARSER = new JsonParser();

    private final ObjectMapper mapper;

    private JsonParser() {
        mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
        mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
    }

    /**
     * The shared parser.
     */
    public static JsonParser getParser() {
        return PARSER;
    }

    /**
     * Parses the JSON text into a new object of the type.
     */
    public <T> T parse(String json, Class<T> type) throws IOException {
        return mapper.readValue(json, type);
    }
}
