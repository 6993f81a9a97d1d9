package io.lanrara.core.credit.domain.dto;

import io.lanrara.core.credit.domain.type.CreditOperationErrorType;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * The error of a failed credit operation as callers read it: the error type key, its message key,
 * its message and its HTTP status.
 */
@Getter
@ToString
@NoArgsConstructor
public class CreditOperationError implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;

    private String messageKey;

    private String message;

    private int status;

    public CreditOperationError(CreditOperationErrorType errorType) {
        // With a null type every field stays unset: the strings are null and status is 0, which is
        // no HTTP status.
        if (errorType != null) {
            this.type = errorType.getType();
            this.messageKey = errorType.getFriendlyType();
            this.message = errorType.getDescription();
            this.status = errorType.getStatus();
        }
    }
}
