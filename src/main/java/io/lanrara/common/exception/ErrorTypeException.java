package io.lanrara.common.exception;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.exception.error.ErrorType;

/**
 * Runtime exception carrying an ErrorType; callers read the type or the ErrorDTO made from it.
 */
public class ErrorTypeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    protected final ErrorType errorType;

    /**
     * Error given explicitly (withError); when set it is the error of this exception.
     */
    protected ErrorDTO error;

    public ErrorTypeException(ErrorType errorType) {
        // A null error type gives a null message. getError then yields an ErrorDTO still at status
        // 200.
        super(errorType == null ? null : errorType.getDescription());
        this.errorType = errorType;
    }

    public ErrorTypeException(ErrorType errorType, Throwable cause) {
        super(errorType == null ? null : errorType.getDescription(), cause);
        this.errorType = errorType;
    }

    /**
     * This message replaces the error type's description in getError.
     */
    public ErrorTypeException(String message, ErrorType errorType) {
        super(message);
        this.errorType = errorType;
    }

    /**
     * Sets the error callers read instead of the one made from the error type.
     */
    public ErrorTypeException withError(ErrorDTO error) {
        this.error = error;
        return this;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    /**
     * The error of this exception as a response DTO (type, message, message key, status).
     */
    public ErrorDTO getError() {
        if (this.error != null) {
            return this.error;
        }
        // A new ErrorDTO is made on every call, so changes to the returned one do not stick.
        ErrorDTO error = new ErrorDTO(errorType);
        if (getMessage() != null) {
            error.setMessage(getMessage());
        }
        return error;
    }
}
