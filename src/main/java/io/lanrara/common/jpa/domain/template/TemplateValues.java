package io.lanrara.common.jpa.domain.template;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import com.google.common.collect.MapMaker;

/**
 * Values of the template properties of entities that do not declare a field for them. The values
 * belong to the entity instance (held weakly, by identity) and are read and written by the
 * template default methods and, for persistence, by TemplatePropertyAccessStrategy.
 */
public final class TemplateValues {

    /**
     * Weak keys are compared by identity, so the entity's equals and hashCode play no part. The
     * values live as long as the instance does.
     */
    private static final ConcurrentMap<Object, Map<String, Object>> VALUES = new MapMaker().weakKeys().makeMap();

    /**
     * Marks an explicit null, because ConcurrentHashMap refuses null values. get maps it back to
     * null.
     */
    private static final Object NULL = new Object();

    private TemplateValues() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object entity, String property) {
        Map<String, Object> values = VALUES.get(entity);
        if (values == null) {
            return null;
        }
        Object value = values.get(property);
        return value == NULL ? null : (T) value;
    }

    public static void set(Object entity, String property, Object value) {
        // computeIfAbsent keeps at most one map per instance, even when the first writes race.
        VALUES.computeIfAbsent(entity, e -> new ConcurrentHashMap<>()).put(property, value == null ? NULL : value);
    }
}
