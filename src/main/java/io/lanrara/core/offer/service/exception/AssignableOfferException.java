package io.lanrara.core.offer.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.core.offer.service.type.AssignableOfferErrorType;

/**
 * Thrown by the AssignableOffer services with the AssignableOfferErrorType that caused it.
 */
public class AssignableOfferException extends ErrorTypeException {

    private static final long serialVersionUID = 1L;

    /**
     * HTTP status reported by getError; the error type's own status unless given.
     */
    private int status;

    public AssignableOfferException(AssignableOfferErrorType errorType) {
        super(errorType);
        // Taken from the type here, so getError reports the type's own status when no other status
        // is given.
        this.status = errorType.getStatus();
    }

    /**
     * Keeps the type but reports another message and status (e.g. those of the exception that
     * caused this one).
     */
    public AssignableOfferException(AssignableOfferErrorType errorType, String message, int status) {
        super(message, errorType);
        this.status = status;
    }

    @Override
    public AssignableOfferErrorType getErrorType() {
        // Both constructors give the parent an AssignableOfferErrorType, and this cast relies on
        // that.
        return (AssignableOfferErrorType) super.getErrorType();
    }

    @Override
    public ErrorDTO getError() {
        // The stored status replaces the status of the parent's error.
        return super.getError().withStatus(status);
    }
}
