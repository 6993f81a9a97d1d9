/*
 * Carries a PopularWordErrorType both to the ErrorTypeException base and in its own field.
 */
package io.lanrara.core.search.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

/**
 * 인기 검색어 처리 중 발생하는 예외. 원인을 PopularWordErrorType 으로 전달한다.
 */
public class PopularWordException extends ErrorTypeException {

    private static final long serialVersionUID = 1L;

    /**
     * Typed copy of the error, so callers can read the PopularWordErrorType without casting it
     * from the base type.
     */
    private PopularWordErrorType popularWordErrorType;

    public PopularWordException(PopularWordErrorType popularWordErrorType) {
        super(popularWordErrorType);
        this.popularWordErrorType = popularWordErrorType;
    }

    public PopularWordErrorType getPopularWordErrorType() {
        return popularWordErrorType;
    }
}
