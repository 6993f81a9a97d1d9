// Stand-in for the framework's exceptions: written from how this code calls it.
package org.dalnovan.common.exception;

/**
 * A service could not do what it was asked.
 */
public class ServiceException extends BroadleafException {

    private static final long serialVersionUID = 1L;

    public ServiceException() {
    }

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(Throwable cause) {
        super(cause);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
