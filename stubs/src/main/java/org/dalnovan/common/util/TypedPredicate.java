// Stand-in for the framework's utilities: written from how this code calls it.
package org.dalnovan.common.util;

import org.apache.commons.collections4.Predicate;

/**
 * A collection predicate written against the element type.
 */
public abstract class TypedPredicate<T> implements Predicate<T> {

    @Override
    public boolean evaluate(T value) {
        return eval(value);
    }

    public abstract boolean eval(T value);
}
