// Stand-in for the framework's entity copying: written from how this code calls it.
package org.dalnovan.common.copy;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * One copy run: makes a new instance of each original's class once and hands the same copy back
 * for the same original, so shared and cyclic references are copied once.
 */
public class MultiTenantCopyContext {

    private final Map<Object, Object> copies = new IdentityHashMap<>();

    @SuppressWarnings("unchecked")
    public <G> CreateResponse<G> createOrRetrieveCopyInstance(Object original) throws CloneNotSupportedException {
        Object copy = copies.get(original);
        if (copy != null) {
            return new CreateResponse<>((G) copy, true);
        }
        try {
            copy = original.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            CloneNotSupportedException failure = new CloneNotSupportedException("Cannot copy " + original.getClass().getName());
            failure.initCause(e);
            throw failure;
        }
        copies.put(original, copy);
        return new CreateResponse<>((G) copy, false);
    }
}
