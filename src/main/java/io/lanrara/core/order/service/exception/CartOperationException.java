package io.lanrara.core.order.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.exception.error.DTOErrorType;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.exception.error.ErrorType;
import io.lanrara.core.order.service.type.CartOperationErrorType;

/**
 * Raised by the cart operations. It carries the error type (a {@link CartOperationErrorType}
 * when raised here) so that callers can branch on the kind of failure.
 */
public class CartOperationException extends ErrorTypeException {

    private static final long serialVersionUID = 1L;

    public CartOperationException(ErrorType errorType) {
        super(errorType);
    }

    public CartOperationException(ErrorType errorType, Throwable cause) {
        super(errorType, cause);
    }

    public CartOperationException(String message, Throwable cause) {
        // Takes the error type of the nearest ErrorTypeException in the cause chain, or null when
        // there is none.
        super(message, findErrorType(cause));
        // The super constructor used here takes no cause, so it is set afterwards. initCause may
        // be called only once per throwable.
        initCause(cause);
    }

    /**
     * Keeps the type, message and status of an error already turned into a DTO.
     */
    public CartOperationException(String message, ErrorDTO error) {
        super(message, error == null ? null : new DTOErrorType(error));
    }

    private static ErrorType findErrorType(Throwable cause) {
        Throwable current = cause;
        while (current != null) {
            if (current instanceof ErrorTypeException) {
                return ((ErrorTypeException) current).getErrorType();
            }
            // The walk stops when a throwable names itself as its own cause.
            current = current.getCause() == current ? null : current.getCause();
        }
        return null;
    }
}
