package io.lanrara.core.order.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.exception.error.DTOErrorType;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.exception.error.ErrorType;
import io.lanrara.core.order.exception.type.ApplyOfferErrorType;

/**
 * Raised when an offer cannot be applied to or removed from the cart. It carries the error type
 * (a {@link ApplyOfferErrorType} when raised here) so that callers can branch on the kind of
 * failure.
 */
public class ApplyOfferException extends ErrorTypeException {

    private static final long serialVersionUID = 1L;

    public ApplyOfferException(ErrorType errorType) {
        super(errorType);
    }

    /**
     * Keeps the type, message and status of an error already turned into a DTO.
     */
    public ApplyOfferException(ErrorDTO error, String message) {
        // A null DTO leaves the exception with only the message and no error type.
        super(message, error == null ? null : new DTOErrorType(error));
    }
}
