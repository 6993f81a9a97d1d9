// Stand-in for the framework's order service exceptions: written from how this code calls it.
package org.dalnovan.core.order.service.exception;

/**
 * A value given for a product option fails the option's validation.
 */
public class ProductOptionValidationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ProductOptionValidationException() {
        super();
    }

    public ProductOptionValidationException(String message) {
        super(message);
    }

    public ProductOptionValidationException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProductOptionValidationException(Throwable cause) {
        super(cause);
    }
}
