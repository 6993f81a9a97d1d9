// Stand-in for the framework's utilities: written from how this code calls it.
package org.dalnovan.common.util;

/**
 * An object was asked to unwrap as a type it does not offer.
 */
public class UnknownUnwrapTypeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public UnknownUnwrapTypeException(Class<?> type) {
        super("Unable to unwrap as " + (type == null ? null : type.getName()));
    }
}
