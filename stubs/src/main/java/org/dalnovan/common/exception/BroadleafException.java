// Stand-in for the framework's exceptions: written from how this code calls it.
package org.dalnovan.common.exception;

/**
 * Base of the framework's checked exceptions.
 */
public class BroadleafException extends Exception {

    private static final long serialVersionUID = 1L;

    public BroadleafException() {
    }

    public BroadleafException(String message) {
        super(message);
    }

    public BroadleafException(Throwable cause) {
        super(cause);
    }

    public BroadleafException(String message, Throwable cause) {
        super(message, cause);
    }
}
