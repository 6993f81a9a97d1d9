package io.lanrara.core.credit.exception;

import io.lanrara.core.credit.domain.type.CreditOperationErrorType;

import org.dalnovan.common.exception.ServiceException;

/**
 * <pre>
 * 이 예외는 크레딧 관련 서비스에서 발생하는 예외들을 처리하기 위한 예외이다.
 * 이 예외를 사용함으로써 얻는 이점은 발생하는 예외의 종류를 파악할 수 있다는 것이다.
 *
 * </pre>
 *
 */
@SuppressWarnings("serial")
public class CreditOperationException extends ServiceException {
    /**
     * The error type is kept so callers can branch on the kind of failure instead of parsing the
     * message text.
     */
    private CreditOperationErrorType errorType;

    public CreditOperationException(CreditOperationErrorType errorType) {
        // The message comes from the error type's friendly type, so every exception of the same
        // kind carries the same text.
        super(errorType.getFriendlyType());
        this.errorType = errorType;
    }

    public CreditOperationErrorType getErrorType() {
        return errorType;
    }

}
