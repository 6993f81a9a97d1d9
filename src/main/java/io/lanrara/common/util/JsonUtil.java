/*
 * Converts objects to and from JSON with one shared, preconfigured Jackson ObjectMapper. On write,
 * java.time values become ISO text and non-final values carry type information. On read,
 * polymorphic types are accepted only from the listed package prefixes. getObjectFromJson reads
 * either into the runtime class of a sample object or into a given class, and returns early on
 * null or blank text. Callers who need the same settings can take the mapper from getObjectMapper
 * or register javaTimeModule on a mapper of their own.
 */
package io.lanrara.common.util;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.deser.std.FromStringDeserializer;
import com.fasterxml.jackson.databind.jsontype.BasicPolymorphicTypeValidator;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

/**
 * JSON conversion through Jackson. The text carries the class names of non-final values, so that
 * getObjectFromJson can read a collection back into its element type.
 */
public final class JsonUtil {

    /**
     * Built once when the class loads and shared by every call. Empty beans serialize as {}
     * instead of failing, dates are written as text, and unknown properties are ignored on read.
     * NON_FINAL typing embeds type ids for non-final declared types; on read, the validator admits
     * only subtypes whose class names start with one of the listed prefixes, and any other type id
     * makes the read fail.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .registerModule(javaTimeModule())
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .activateDefaultTyping(BasicPolymorphicTypeValidator.builder()
                    .allowIfSubType("io.lanrara.")
                    .allowIfSubType("org.dalnovan.")
                    .allowIfSubType("java.util.")
                    .allowIfSubType("java.math.")
                    .allowIfSubType("java.time.")
                    .build(), ObjectMapper.DefaultTyping.NON_FINAL);

    private JsonUtil() {
    }

    /**
     * LocalDateTime, LocalDate and LocalTime as ISO text.
     */
    public static SimpleModule javaTimeModule() {
        SimpleModule module = new SimpleModule("lanraraJavaTime");
        // ToStringSerializer writes each value's toString, which for these types is ISO form, e.g.
        // a LocalTime of half past ten prints as 10:30.
        module.addSerializer(LocalDateTime.class, new ToStringSerializer(LocalDateTime.class));
        module.addSerializer(LocalDate.class, new ToStringSerializer(LocalDate.class));
        module.addSerializer(LocalTime.class, new ToStringSerializer(LocalTime.class));
        module.addDeserializer(LocalDateTime.class, new FromStringDeserializer<LocalDateTime>(LocalDateTime.class) {
            @Override
            protected LocalDateTime _deserialize(String value, DeserializationContext ctxt) {
                // Parses ISO text only; any other form makes parse throw, and the read fails.
                return LocalDateTime.parse(value);
            }
        });
        module.addDeserializer(LocalDate.class, new FromStringDeserializer<LocalDate>(LocalDate.class) {
            @Override
            protected LocalDate _deserialize(String value, DeserializationContext ctxt) {
                return LocalDate.parse(value);
            }
        });
        module.addDeserializer(LocalTime.class, new FromStringDeserializer<LocalTime>(LocalTime.class) {
            @Override
            protected LocalTime _deserialize(String value, DeserializationContext ctxt) {
                return LocalTime.parse(value);
            }
        });
        return module;
    }

    /**
     * Returns the shared instance itself, so any configuration change made through it affects
     * every helper here.
     */
    public static ObjectMapper getObjectMapper() {
        return MAPPER;
    }

    /**
     * The object as JSON text; null gives null.
     */
    public static String getJsonFromObject(Object object) throws JsonProcessingException {
        // Null yields null rather than the JSON text null.
        if (object == null) {
            return null;
        }
        return MAPPER.writeValueAsString(object);
    }

    /**
     * Reads the JSON written by getJsonFromObject into the type of the given object. A blank json
     * gives the given object back.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getObjectFromJson(String json, T object) throws IOException {
        // A null sample, or null or blank text, returns the sample unchanged, so a caller can pass
        // a default and get it back.
        if (json == null || json.trim().isEmpty() || object == null) {
            return object;
        }
        // The type comes from the runtime class, so generic parameters are lost, e.g. an ArrayList
        // sample becomes ArrayList of Object. Element classes are then taken from the type ids
        // written under default typing.
        JavaType type = MAPPER.getTypeFactory().constructType(object.getClass());
        return (T) MAPPER.readValue(json, type);
    }

    public static <T> T getObjectFromJson(String json, Class<T> clazz) throws IOException {
        // Null or blank text gives null, unlike the sample-based overload, which returns its
        // sample.
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        return MAPPER.readValue(json, clazz);
    }
}
