/*
 * Gathers static string helpers: joining values with a separator, trimming arrays, and JSON
 * conversion through one shared ObjectMapper. The mapper is built once when the class loads, with
 * the module from JsonUtil.javaTimeModule and a module that reads EnumType subclasses by their
 * type field; toJson and fromJson both use it and turn Jackson failures into
 * IllegalArgumentException.
 */
package io.lanrara.common.util;

import io.lanrara.common.enumeration.EnumType;

import java.io.IOException;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.module.SimpleDeserializers;
import com.fasterxml.jackson.databind.module.SimpleModule;

/**
 * String helpers.
 */
public final class StringUtil {

    /**
     * Configured once and then only read; on reading, unknown JSON fields are ignored, and on
     * writing, an object with no serializable properties becomes {} instead of failing.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .registerModule(JsonUtil.javaTimeModule())
            .registerModule(enumTypeModule())
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    private StringUtil() {
    }

    /**
     * EnumType values, written as objects, read back as the instance registered under their type.
     */
    private static SimpleModule enumTypeModule() {
        SimpleModule module = new SimpleModule("lanraraEnumType");
        // Hooks the bean deserializer lookup so that every type assignable to EnumType, subclasses
        // such as DeviceType included, gets the deserializer below; any other type goes through
        // the default lookup.
        module.setDeserializers(new SimpleDeserializers() {
            @Override
            public JsonDeserializer<?> findBeanDeserializer(JavaType type, DeserializationConfig config,
                    BeanDescription beanDesc) throws JsonMappingException {
                if (!EnumType.class.isAssignableFrom(type.getRawClass())) {
                    return super.findBeanDeserializer(type, config, beanDesc);
                }
                return new StdDeserializer<EnumType>(type) {
                    @Override
                    public EnumType deserialize(JsonParser parser, DeserializationContext context) throws IOException {
                        // Reads the whole value as a tree and passes the text of its type field to
                        // EnumType.getInstance; a missing or null field passes null.
                        JsonNode node = parser.readValueAsTree();
                        return EnumType.getInstance((Class<EnumType>) type.getRawClass(), node.path("type").asText(null));
                    }
                };
            }
        });
        return module;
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
            // Null and empty values are skipped but a value of spaces is kept, so splitCode ","
            // with "a", null, "", "b" gives "a,b".
            if (StringUtils.isEmpty(value)) {
                continue;
            }
            // The separator goes only between kept values, never first or last; when every value
            // is skipped the result is an empty string.
            if (sb.length() > 0) {
                sb.append(splitCode);
            }
            sb.append(value);
        }
        return sb.toString();
    }

    public static String mergeWithSplitCode(String splitCode, Collection<String> values) {
        // The list is copied into a new String array, so its null and empty elements are skipped
        // the same way.
        return values == null ? "" : mergeWithSplitCode(splitCode, values.toArray(new String[0]));
    }

    /**
     * Each value trimmed; null stays null.
     */
    public static String[] trim(String[] values) {
        if (values == null) {
            return null;
        }
        // A new array is returned and the input is left unchanged; a null element stays null in
        // the result.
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
            // Serialization failures surface as an unchecked exception, so callers need no throws
            // clause.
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
