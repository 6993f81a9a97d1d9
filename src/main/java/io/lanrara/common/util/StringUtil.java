package io.lanrara.common.util;

import java.util.Collection;

import org.apache.commons.lang3.StringUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * String helpers.
 */
public final class StringUtil {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .registerModule(JsonUtil.javaTimeModule())
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    private StringUtil() {
    }

    /**
     * The non-blank values joined with the split code; null values are left out.
     */
    public static String mergeWithSplitCode(String splitCode, String... values) {
        if (values == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (StringUtils.isEmpty(value)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(splitCode);
            }
            sb.append(value);
        }
        return sb.toString();
    }

    public static String mergeWithSplitCode(String splitCode, Collection<String> values) {
        return values == null ? "" : mergeWithSplitCode(splitCode, values.toArray(new String[0]));
    }

    /**
     * Each value trimmed; null stays null.
     */
    public static String[] trim(String[] values) {
        if (values == null) {
            return null;
        }
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = StringUtils.trim(values[i]);
        }
        return result;
    }

    /**
     * The object as JSON text (field values through their getters); null gives null.
     */
    public static String toJson(Object object) {
        if (object == null) {
            return null;
        }
        try {
            return MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The object of the class read from JSON text; a blank text gives null.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (StringUtils.isBlank(json)) {
            return null;
        }
        try {
            return MAPPER.readValue(json, clazz);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
