// Stand-in for the framework's offer service exceptions: written from how this code calls it.
package org.dalnovan.core.offer.service.exception;

/**
 * The offer (or its code) has been used as often as it may be.
 */
public class OfferMaxUseExceededException extends OfferException {

    private static final long serialVersionUID = 1L;

    public OfferMaxUseExceededException() {
        super();
    }

    public OfferMaxUseExceededException(String message) {
        super(message);
    }

    public OfferMaxUseExceededException(String message, Throwable cause) {
        super(message, cause);
    }

    public OfferMaxUseExceededException(Throwable cause) {
        super(cause);
    }
}
