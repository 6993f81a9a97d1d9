/*
 * Defines the fixed error constants of the customer offer services. Each pairs a type code,
 * messages and a message key with an HTTP status, which CustomerOfferException copies into the
 * ErrorDTO it reports.
 */
package io.lanrara.core.offer.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * CustomerOfferService 의 Error Type
 */
public class CustomerOfferErrorType extends EnumType<CustomerOfferErrorType> implements ErrorType {

    public static final CustomerOfferErrorType NO_CUSTOMER_OFFER = new CustomerOfferErrorType("NO_CUSTOMER_OFFER", "There is no customer offer", "회원 쿠폰이 존재하지 않습니다.", "global.error.customer.offer.no.customer.offer", HttpStatus.NOT_FOUND.value());

    /**
     * 409 Conflict for an offer the customer already holds, against 400 for an exceeded download
     * count and 404 when no customer offer exists.
     */
    public static final CustomerOfferErrorType ALREADY_EXIST = new CustomerOfferErrorType("ALREADY_EXIST", "The customer already has the offer", "이미 발급받은 쿠폰입니다.", "global.error.customer.offer.already.exist", HttpStatus.CONFLICT.value());

    public static final CustomerOfferErrorType EXCEED_MAX_DOWNLOAD_COUNT = new CustomerOfferErrorType("EXCEED_MAX_DOWNLOAD_COUNT", "Exceeds the max download count", "쿠폰 발급 가능 수량을 초과하였습니다.", "global.error.customer.offer.exceed.max.download.count", HttpStatus.BAD_REQUEST.value());

    private int status;

    public CustomerOfferErrorType(final String type, final String friendlyType, final String description, final String messageKey, final int status) {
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
