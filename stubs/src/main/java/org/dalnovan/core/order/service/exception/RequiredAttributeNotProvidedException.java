// Stand-in for the framework's order service exceptions: written from how this code calls it.
package org.dalnovan.core.order.service.exception;

/**
 * A required product option was not given when adding an item.
 */
public class RequiredAttributeNotProvidedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public RequiredAttributeNotProvidedException() {
        super();
    }

    public RequiredAttributeNotProvidedException(String message) {
        super(message);
    }

    public RequiredAttributeNotProvidedException(String message, Throwable cause) {
        super(message, cause);
    }

    public RequiredAttributeNotProvidedException(Throwable cause) {
        super(cause);
    }
}
