package io.lanrara.common.util;

import java.util.Objects;

/**
 * Object helpers.
 */
public final class ObjectUtil {

    private ObjectUtil() {
    }

    /**
     * Null-safe equality: two nulls are equal, a null and a value are not.
     */
    public static boolean equals(Object a, Object b) {
        // With two non-null values this is a.equals(b).
        return Objects.equals(a, b);
    }
}
