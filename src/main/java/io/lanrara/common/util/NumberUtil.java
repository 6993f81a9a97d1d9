package io.lanrara.common.util;

import org.apache.commons.lang3.StringUtils;

/**
 * Null-safe number helpers.
 */
public final class NumberUtil {

    private NumberUtil() {
    }

    /**
     * The value as Integer; null (or not a number) gives 0.
     */
    public static Integer getInteger(Object value) {
        // The default is 0, not null.
        return getInteger(value, 0);
    }

    /**
     * The value as Integer; null (or not a number) gives the default value.
     */
    public static Integer getInteger(Object value, Integer defaultValue) {
        Integer result = toInteger(value);
        return result == null ? defaultValue : result;
    }

    /**
     * The value as Integer. With strict, a value that is not a number throws a
     * NumberFormatException instead of giving the default; with positive, a value below 1 throws an
     * IllegalArgumentException (strict) or gives the default.
     */
    public static Integer getInteger(Object value, Integer defaultValue, boolean strict, boolean positive) {
        Integer result = toInteger(value);
        if (result == null) {
            if (strict) {
                throw new NumberFormatException("Not a number: " + value);
            }
            return defaultValue;
        }
        // Zero and negative numbers both fail the positive check.
        if (positive && result < 1) {
            if (strict) {
                throw new IllegalArgumentException("Not a positive number: " + value);
            }
            return defaultValue;
        }
        return result;
    }

    /**
     * The value as Long; null (or not a number) gives the default value.
     */
    public static Long getLong(Object value, Long defaultValue) {
        if (value instanceof Number) {
            // longValue truncates decimals, so 2.9 gives 2.
            return ((Number) value).longValue();
        }
        if (value != null && StringUtils.isNotBlank(value.toString())) {
            try {
                return Long.valueOf(value.toString().trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * a - b with null taken as 0.
     */
    public static int safeSubtract(Integer a, Integer b) {
        // Unboxes both values. The int difference wraps on overflow.
        return (a == null ? 0 : a) - (b == null ? 0 : b);
    }

    private static Integer toInteger(Object value) {
        if (value instanceof Number) {
            // intValue truncates decimals (2.9 gives 2) and wraps longs outside the int range. A
            // String "2.5" instead fails to parse and gives null.
            return ((Number) value).intValue();
        }
        if (value != null && StringUtils.isNotBlank(value.toString())) {
            try {
                // Text is trimmed first. Decimals and values outside the int range throw and give
                // null.
                return Integer.valueOf(value.toString().trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
