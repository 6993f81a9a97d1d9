package io.lanrara.common.util;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;

/**
 * Array helpers.
 */
public final class ArrayUtil {

    private ArrayUtil() {
    }

    /**
     * The given values as an array.
     */
    @SafeVarargs
    public static <T> T[] make(T... values) {
        // Returns the varargs array itself, not a copy. Passing an existing array gives that same
        // array back.
        return values;
    }

    /**
     * A new array with the value appended; a null array gives an array of the value only.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] addArrayValue(T[] array, T value) {
        if (array == null) {
            // With no array to copy, the component type comes from the value's runtime class. For
            // example, 5 gives Integer[1], and a null value gives Object[1].
            T[] result = (T[]) Array.newInstance(value == null ? Object.class : value.getClass(), 1);
            result[0] = value;
            return result;
        }
        // The copy keeps the original's component type, and the original array is left unchanged.
        // For example, length 2 gives length 3 with the value at index 2.
        T[] result = Arrays.copyOf(array, array.length + 1);
        result[array.length] = value;
        return result;
    }

    /**
     * The collection as an array of the component type; a null collection gives an empty array.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] toArray(Class<T> componentType, Collection<? extends T> values) {
        // Sized to the collection, so toArray fills and returns this array. A null collection
        // gives a zero-length array of the component type.
        T[] result = (T[]) Array.newInstance(componentType, values == null ? 0 : values.size());
        return values == null ? result : values.toArray(result);
    }
}
