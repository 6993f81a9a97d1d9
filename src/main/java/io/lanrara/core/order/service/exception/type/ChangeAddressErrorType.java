/*
 * Lists the ways a delivery address change can fail as constants of an EnumType that is also an
 * ErrorType. Each constant carries a type key, an English friendly name, a customer-facing
 * description, a message key and an HTTP status; ChangeAddressException takes one, so whoever
 * handles the exception can use its status and text.
 */
package io.lanrara.core.order.service.exception.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * Errors of changing the delivery address of an order.
 */
public class ChangeAddressErrorType extends EnumType<ChangeAddressErrorType> implements ErrorType {

    /**
     * A missing order answers 404, the only NOT_FOUND of the set.
     */
    public static final ChangeAddressErrorType NO_ORDER = new ChangeAddressErrorType("NO_ORDER", "No order", "주문이 없습니다.", "global.error.change.address.no.order", HttpStatus.NOT_FOUND.value());

    public static final ChangeAddressErrorType NO_SHIPPABLE_FG = new ChangeAddressErrorType("NO_SHIPPABLE_FG", "No shippable fulfillment group", "배송지를 변경할 배송 그룹이 없습니다.", "global.error.change.address.no.shippable.fg", HttpStatus.BAD_REQUEST.value());

    public static final ChangeAddressErrorType ALREADY_FULFILLED = new ChangeAddressErrorType("ALREADY_FULFILLED", "Already fulfilled", "이미 출고된 주문입니다.", "global.error.change.address.already.fulfilled", HttpStatus.BAD_REQUEST.value());

    public static final ChangeAddressErrorType ABNORMAL_FINALIZED_ORDER = new ChangeAddressErrorType("ABNORMAL_FINALIZED_ORDER", "Abnormal finalized order", "비정상적으로 종료된 주문입니다.", "global.error.change.address.abnormal.finalized.order", HttpStatus.BAD_REQUEST.value());

    /**
     * Login and ownership failures get their own statuses, 401 when no customer is logged in and
     * 403 for an order of another customer; the other input and state errors answer 400.
     */
    public static final ChangeAddressErrorType CUSTOMER_LOGIN_NEEDED = new ChangeAddressErrorType("CUSTOMER_LOGIN_NEEDED", "Customer login needed", "로그인이 필요합니다.", "global.error.change.address.customer.login.needed", HttpStatus.UNAUTHORIZED.value());

    public static final ChangeAddressErrorType INVALID_CUSTOMER = new ChangeAddressErrorType("INVALID_CUSTOMER", "Invalid customer", "본인의 주문이 아닙니다.", "global.error.change.address.invalid.customer", HttpStatus.FORBIDDEN.value());

    public static final ChangeAddressErrorType ADDRESS_REQUIRED = new ChangeAddressErrorType("ADDRESS_REQUIRED", "Address required", "주소를 입력해 주세요.", "global.error.change.address.address.required", HttpStatus.BAD_REQUEST.value());

    public static final ChangeAddressErrorType POSTAL_CODE_REQUIRED = new ChangeAddressErrorType("POSTAL_CODE_REQUIRED", "Postal code required", "우편번호를 입력해 주세요.", "global.error.change.address.postal.code.required", HttpStatus.BAD_REQUEST.value());

    public static final ChangeAddressErrorType PHONE_NUMBER_REQUIRED = new ChangeAddressErrorType("PHONE_NUMBER_REQUIRED", "Phone number required", "전화번호를 입력해 주세요.", "global.error.change.address.phone.number.required", HttpStatus.BAD_REQUEST.value());

    public static final ChangeAddressErrorType RECIPIENT_NAME_REQUIRED = new ChangeAddressErrorType("RECIPIENT_NAME_REQUIRED", "Recipient name required", "받는 분 이름을 입력해 주세요.", "global.error.change.address.recipient.name.required", HttpStatus.BAD_REQUEST.value());

    /**
     * The catch-all for unexpected failures answers 500.
     */
    public static final ChangeAddressErrorType INTERNAL_SERVER_ERROR = new ChangeAddressErrorType("INTERNAL_SERVER_ERROR", "Internal server error", "배송지 변경 중 오류가 발생했습니다.", "global.error.change.address.internal.server.error", HttpStatus.INTERNAL_SERVER_ERROR.value());

    /**
     * Http error status of the error type.
     */
    protected int status;

    /**
     * The first argument given to EnumType is the same fixed value for every constant; the other
     * four go to EnumType as given, and only the status is kept here.
     */
    public ChangeAddressErrorType(final String type, final String friendlyType, final String description, final String messageKey, final int status) {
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
        // Every constant above has a description, so for them this returns the description; the
        // friendly type is used only by an instance built with a null description.
        return getDescription() != null ? getDescription() : getFriendlyType();
    }
}
