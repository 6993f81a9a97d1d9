// Stand-in for the framework's order service exceptions: written from how this code calls it.
package org.dalnovan.core.order.service.exception;

/**
 * An item could not be removed from an order.
 */
public class RemoveFromCartException extends Exception {

    private static final long serialVersionUID = 1L;

    public RemoveFromCartException() {
        super();
    }

    public RemoveFromCartException(String message) {
        super(message);
    }

    public RemoveFromCartException(String message, Throwable cause) {
        super(message, cause);
    }

    public RemoveFromCartException(Throwable cause) {
        super(cause);
    }
}
