/*
 * Wraps a CustomerRankErrorType in ErrorTypeException with no message or cause of its own.
 */
package io.lanrara.crm.rank.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

/**
 * Refusal of a rank request, with its CustomerRankErrorType.
 */
public class CustomerRankException extends ErrorTypeException {

    private static final long serialVersionUID = 1L;

    public CustomerRankException(CustomerRankErrorType errorType) {
        super(errorType);
    }

    @Override
    public CustomerRankErrorType getErrorType() {
        // The cast holds since the only constructor takes a CustomerRankErrorType.
        return (CustomerRankErrorType) super.getErrorType();
    }
}
