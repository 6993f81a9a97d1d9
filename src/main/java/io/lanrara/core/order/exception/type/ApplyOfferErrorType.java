/*
 * Defines the fixed set of offer-application errors as EnumType constants. Each holds a type code,
 * an English friendly type, a customer-facing description, a message key and the HTTP status the
 * error is reported with. Refusals of the offer itself (no checkout order, bad code, use limit
 * exceeded, previous offer better, expired, already added) carry 400. Failures while processing
 * carry 500.
 */
package io.lanrara.core.order.exception.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * Errors of applying an offer to the cart.
 */
public class ApplyOfferErrorType extends EnumType<ApplyOfferErrorType> implements ErrorType {

    public static final ApplyOfferErrorType INVALID_CHECKOUT_ORDER = new ApplyOfferErrorType("INVALID_CHECKOUT_ORDER", "Invalid checkout order", "할인을 적용할 주문이 없습니다.", "global.error.apply.offer.invalid.checkout.order", HttpStatus.BAD_REQUEST.value());

    public static final ApplyOfferErrorType INVALID_CODE = new ApplyOfferErrorType("INVALID_CODE", "Invalid code", "유효하지 않은 쿠폰 코드입니다.", "global.error.apply.offer.invalid.code", HttpStatus.BAD_REQUEST.value());

    public static final ApplyOfferErrorType UNKNOWN_OFFER_ERROR = new ApplyOfferErrorType("UNKNOWN_OFFER_ERROR", "Unknown offer error", "할인 적용 중 알 수 없는 오류가 발생했습니다.", "global.error.apply.offer.unknown.offer.error", HttpStatus.INTERNAL_SERVER_ERROR.value());

    public static final ApplyOfferErrorType ERROR_ON_PROCESSING_OFFER = new ApplyOfferErrorType("ERROR_ON_PROCESSING_OFFER", "Error on processing offer", "할인 적용 중 오류가 발생했습니다.", "global.error.apply.offer.error.on.processing.offer", HttpStatus.INTERNAL_SERVER_ERROR.value());

    public static final ApplyOfferErrorType USE_LIMITED_EXCEEDED = new ApplyOfferErrorType("USE_LIMITED_EXCEEDED", "Use limit exceeded", "쿠폰 사용 횟수를 초과했습니다.", "global.error.apply.offer.use.limited.exceeded", HttpStatus.BAD_REQUEST.value());

    /**
     * The new offer is refused with 400 because the offer already applied gives the customer more.
     */
    public static final ApplyOfferErrorType PREVIOUS_OFFER_IS_PROFER = new ApplyOfferErrorType("PREVIOUS_OFFER_IS_PROFER", "Previous offer is prefered", "이미 적용된 할인이 더 유리합니다.", "global.error.apply.offer.previous.offer.is.profer", HttpStatus.BAD_REQUEST.value());

    public static final ApplyOfferErrorType OFFER_HAS_EXPIRED = new ApplyOfferErrorType("OFFER_HAS_EXPIRED", "Offer has expired", "기간이 만료된 쿠폰입니다.", "global.error.apply.offer.offer.has.expired", HttpStatus.BAD_REQUEST.value());

    public static final ApplyOfferErrorType OFFER_HAS_ALREADY_BEEN_ADDED = new ApplyOfferErrorType("OFFER_HAS_ALREADY_BEEN_ADDED", "Offer has already been added", "이미 적용된 쿠폰입니다.", "global.error.apply.offer.offer.has.already.been.added", HttpStatus.BAD_REQUEST.value());

    /**
     * Http error status of the error type.
     */
    protected int status;

    /**
     * Every constant passes the same first argument, 100, to EnumType; the status is kept only in
     * this subclass, since EnumType is not given it.
     */
    public ApplyOfferErrorType(final String type, final String friendlyType, final String description, final String messageKey, final int status) {
        super(100, type, friendlyType, description, messageKey);
        this.status = status;
    }

    /**
     * Returns the int taken from HttpStatus.value() at construction, for example 400 for
     * INVALID_CODE and 500 for UNKNOWN_OFFER_ERROR.
     */
    public int getStatus() {
        return status;
    }

    /**
     * The text shown to the customer: the description, or the friendly type when there is none.
     */
    public String getTranslatedType() {
        // Every constant declared here passes a non-null description, so the fallback to the
        // friendly type is reached only when getDescription returns null.
        return getDescription() != null ? getDescription() : getFriendlyType();
    }
}
