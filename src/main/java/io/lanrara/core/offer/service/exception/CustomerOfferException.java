package io.lanrara.core.offer.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.core.offer.service.type.CustomerOfferErrorType;

/**
 * Thrown by the CustomerOffer services with the CustomerOfferErrorType that caused it.
 */
public class CustomerOfferException extends ErrorTypeException {

    private static final long serialVersionUID = 1L;

    /**
     * HTTP status reported by getError; the error type's own status unless given.
     */
    private int status;

    public CustomerOfferException(CustomerOfferErrorType errorType) {
        super(errorType);
        // Taken from the type here, so getError reports the type's own status when no other status
        // is given.
        this.status = errorType.getStatus();
    }

    /**
     * Keeps the type but reports another message and status (e.g. those of the exception that
     * caused this one).
     */
    public CustomerOfferException(CustomerOfferErrorType errorType, String message, int status) {
        super(message, errorType);
        this.status = status;
    }

    @Override
    public CustomerOfferErrorType getErrorType() {
        // Both constructors give the parent a CustomerOfferErrorType, and this cast relies on
        // that.
        return (CustomerOfferErrorType) super.getErrorType();
    }

    @Override
    public ErrorDTO getError() {
        // The stored status replaces the status of the parent's error.
        return super.getError().withStatus(status);
    }
}
