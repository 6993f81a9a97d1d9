// Stand-in for the framework's offer service exceptions: written from how this code calls it.
package org.dalnovan.core.offer.service.exception;

/**
 * The offer (or its code) is outside its dates.
 */
public class OfferExpiredException extends OfferException {

    private static final long serialVersionUID = 1L;

    public OfferExpiredException() {
        super();
    }

    public OfferExpiredException(String message) {
        super(message);
    }

    public OfferExpiredException(String message, Throwable cause) {
        super(message, cause);
    }

    public OfferExpiredException(Throwable cause) {
        super(cause);
    }
}
