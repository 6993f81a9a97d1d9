/*
 * Defines the fixed error constants of the candidate offer services. Each pairs a type code,
 * messages and a message key with an HTTP status, which CandidateOfferException copies into the
 * ErrorDTO it reports.
 */
package io.lanrara.core.offer.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * CandidateOfferService 의 Error Type
 */
public class CandidateOfferErrorType extends EnumType<CandidateOfferErrorType> implements ErrorType {

    public static final CandidateOfferErrorType NO_CANDIDATE_OFFER = new CandidateOfferErrorType("NO_CANDIDATE_OFFER", "There is no candidate offer", "적용 가능한 쿠폰이 존재하지 않습니다.", "global.error.candidate.offer.no.candidate.offer", HttpStatus.NOT_FOUND.value());

    /**
     * Both not-found constants give 404, while NO_AUTHORITY gives 403 Forbidden.
     */
    public static final CandidateOfferErrorType NO_ORDER_CANDIDATE_OFFER = new CandidateOfferErrorType("NO_ORDER_CANDIDATE_OFFER", "There is no candidate offer for the order", "주문에 적용 가능한 쿠폰이 존재하지 않습니다.", "global.error.candidate.offer.no.order.candidate.offer", HttpStatus.NOT_FOUND.value());

    public static final CandidateOfferErrorType NO_AUTHORITY = new CandidateOfferErrorType("NO_AUTHORITY", "No authority for the candidate offer", "해당 쿠폰에 대한 권한이 없습니다.", "global.error.candidate.offer.no.authority", HttpStatus.FORBIDDEN.value());

    private int status;

    public CandidateOfferErrorType(final String type, final String friendlyType, final String description, final String messageKey, final int status) {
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
