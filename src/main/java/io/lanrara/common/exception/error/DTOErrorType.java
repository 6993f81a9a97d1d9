/*
 * Adapts an ErrorDTO to ErrorType by reading each property from the wrapped DTO on every call, so
 * later changes to the DTO show through. The friendly type is the raw type string.
 */
package io.lanrara.common.exception.error;

import java.io.Serializable;

/**
 * An error type read back from an error DTO: keeps its type, message and status.
 */
public class DTOErrorType implements ErrorType, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Must not be null, because every getter dereferences it.
     */
    private final ErrorDTO error;

    public DTOErrorType(ErrorDTO error) {
        this.error = error;
    }

    @Override
    public String getType() {
        return error.getType();
    }

    @Override
    public String getFriendlyType() {
        return error.getType();
    }

    @Override
    public String getDescription() {
        return error.getMessage();
    }

    @Override
    public String getMessageKey() {
        return error.getMessageKey();
    }

    @Override
    public int getStatus() {
        return error.getStatus();
    }
}
