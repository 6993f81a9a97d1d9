package io.lanrara.core.order.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.core.order.service.exception.type.ChangeAddressErrorType;

/**
 * Raised when the delivery address of an order cannot be changed; carries the
 * {@link ChangeAddressErrorType} that tells why.
 */
public class ChangeAddressException extends ErrorTypeException {

    private static final long serialVersionUID = 1L;

    /**
     * Accepts only a ChangeAddressErrorType, so every such exception carries an HTTP status and a
     * message key.
     */
    public ChangeAddressException(ChangeAddressErrorType errorType) {
        super(errorType);
    }
}
