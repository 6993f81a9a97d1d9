// Stand-in for the framework's pricing: written from how this code calls it.
package org.dalnovan.core.pricing.service.exception;

/**
 * Thrown when an order cannot be priced.
 */
public class PricingException extends Exception {

    private static final long serialVersionUID = 1L;

    public PricingException() {
        super();
    }

    public PricingException(String message) {
        super(message);
    }

    public PricingException(String message, Throwable cause) {
        super(message, cause);
    }

    public PricingException(Throwable cause) {
        super(cause);
    }
}
