package io.lanrara.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Map helpers.
 */
public final class MapUtil {

    private MapUtil() {
    }

    /**
     * A map of the keys to the values at the same index.
     */
    public static <K, V> Map<K, V> asMap(K[] keys, V[] values) {
        // LinkedHashMap keeps key order. For a duplicate key the later value wins, but the key
        // stays at its first position.
        Map<K, V> result = new LinkedHashMap<>();
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                // Keys past the end of values, or with null values, map to null.
                result.put(keys[i], values != null && i < values.length ? values[i] : null);
            }
        }
        return result;
    }

    /**
     * Adds the value to the list of the key (made when missing); with distinct, a value already in
     * the list is not added again. A null map gives a new HashMap.
     */
    public static <K, V> Map<K, List<V>> mergeListHashMap(Map<K, List<V>> map, K key, V value, boolean distinct) {
        // A given map is changed in place and returned, not copied.
        Map<K, List<V>> result = map == null ? new HashMap<>() : map;
        List<V> values = result.computeIfAbsent(key, k -> new ArrayList<>());
        // contains compares with equals and scans the whole list.
        if (!distinct || !values.contains(value)) {
            values.add(value);
        }
        return result;
    }
}
