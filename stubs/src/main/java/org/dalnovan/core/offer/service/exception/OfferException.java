// Stand-in for the framework's offer service exceptions: written from how this code calls it.
package org.dalnovan.core.offer.service.exception;

/**
 * An offer could not be added to an order.
 */
public class OfferException extends Exception {

    private static final long serialVersionUID = 1L;

    public OfferException() {
        super();
    }

    public OfferException(String message) {
        super(message);
    }

    public OfferException(String message, Throwable cause) {
        super(message, cause);
    }

    public OfferException(Throwable cause) {
        super(cause);
    }
}
