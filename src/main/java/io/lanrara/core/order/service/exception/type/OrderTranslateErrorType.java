package io.lanrara.core.order.service.exception.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * Errors of translating an order to its view.
 */
public class OrderTranslateErrorType extends EnumType<OrderTranslateErrorType> implements ErrorType {

    public static final OrderTranslateErrorType ABNORMAL_FINALIZED_ORDER = new OrderTranslateErrorType("ABNORMAL_FINALIZED_ORDER", "Abnormal finalized order", "비정상적으로 종료된 주문입니다.", "global.error.order.translate.abnormal.finalized.order", HttpStatus.BAD_REQUEST.value());

    /**
     * Http error status of the error type.
     */
    protected int status;

    public OrderTranslateErrorType(final String type, final String friendlyType, final String description, final String messageKey, final int status) {
        // Every error type here is built with the same order, 100, so the order does not rank one
        // error above another.
        super(100, type, friendlyType, description, messageKey);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The text shown to the customer: the description, or the friendly type when there is none.
     */
    public String getTranslatedType() {
        // A null description falls back to the friendly type; an empty description is returned as
        // it is.
        return getDescription() != null ? getDescription() : getFriendlyType();
    }
}
