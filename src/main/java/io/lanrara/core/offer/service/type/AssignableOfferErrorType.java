/*
 * Defines the fixed error constants of the assignable offer services. Each pairs a type code,
 * messages and a message key with an HTTP status, which AssignableOfferException copies into the
 * ErrorDTO it reports.
 */
package io.lanrara.core.offer.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * AssignableOfferService 의 Error Type
 */
public class AssignableOfferErrorType extends EnumType<AssignableOfferErrorType> implements ErrorType {

    public static final AssignableOfferErrorType NO_CUSTOMER = new AssignableOfferErrorType("NO_CUSTOMER", "There is no active customer", "쿠폰을 받을 수 있는 회원이 아닙니다.", "global.error.assignable.offer.no.customer", HttpStatus.BAD_REQUEST.value());

    /**
     * 404 Not Found here, while NO_CUSTOMER and NOT_ASSIGNABLE both give 400 Bad Request.
     */
    public static final AssignableOfferErrorType NO_ASSIGNABLE_OFFER = new AssignableOfferErrorType("NO_ASSIGNABLE_OFFER", "There is no assignable offer", "발급 가능한 쿠폰이 존재하지 않습니다.", "global.error.assignable.offer.no.assignable.offer", HttpStatus.NOT_FOUND.value());

    public static final AssignableOfferErrorType NOT_ASSIGNABLE = new AssignableOfferErrorType("NOT_ASSIGNABLE", "The offer can not be assigned", "쿠폰을 발급할 수 없습니다.", "global.error.assignable.offer.not.assignable", HttpStatus.BAD_REQUEST.value());

    private int status;

    public AssignableOfferErrorType(final String type, final String friendlyType, final String description, final String messageKey, final int status) {
        // Every constant gets the same order, 100, so order does not tell them apart; they differ
        // by type code and status.
        super(100, type, friendlyType, description, messageKey);
        this.status = status;
    }

    /**
     * 에러 타입에 지정된 Http Error Status
     */
    @Override
    public int getStatus() {
        return status;
    }
}
