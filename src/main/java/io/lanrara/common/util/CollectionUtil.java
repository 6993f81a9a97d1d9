package io.lanrara.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Collection helpers.
 */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    /**
     * The first element, or null for a null or empty collection.
     */
    public static <T> T getElement(Collection<T> values) {
        if (values == null || values.isEmpty()) {
            return null;
        }
        // For a list this is index 0. For a set without order it is whichever element iteration
        // yields first. A null first element also gives null.
        return values.iterator().next();
    }

    /**
     * A modifiable list of the given values.
     */
    @SafeVarargs
    public static <T> List<T> list(T... values) {
        // A new ArrayList, so the result can grow. Null varargs give an empty list.
        List<T> result = new ArrayList<>();
        if (values != null) {
            Collections.addAll(result, values);
        }
        return result;
    }
}
