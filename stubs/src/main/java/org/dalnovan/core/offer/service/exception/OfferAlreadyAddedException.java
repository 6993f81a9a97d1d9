// Stand-in for the framework's offer service exceptions: written from how this code calls it.
package org.dalnovan.core.offer.service.exception;

/**
 * The offer code is already on the order.
 */
public class OfferAlreadyAddedException extends OfferException {

    private static final long serialVersionUID = 1L;

    public OfferAlreadyAddedException() {
        super();
    }

    public OfferAlreadyAddedException(String message) {
        super(message);
    }

    public OfferAlreadyAddedException(String message, Throwable cause) {
        super(message, cause);
    }

    public OfferAlreadyAddedException(Throwable cause) {
        super(cause);
    }
}
