/*
 * Defines the error constants raised by the cart operations, each holding a type code, an English
 * friendly type, a customer-facing description, a message key and the numeric HTTP status the
 * error maps to. The status is read through getStatus, and getTranslatedType chooses the text to
 * show. Statuses come from HttpStatus.value(), so a request with no content gives 400 and a
 * missing cart gives 404.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * Errors of the cart operations.
 */
public class CartOperationErrorType extends EnumType<CartOperationErrorType> implements ErrorType {

    /**
     * Input problems such as a missing request, a move with nothing to move, short stock, an
     * unbuyable sku or a cart not in process answer 400 Bad Request.
     */
    public static final CartOperationErrorType NO_REQUEST = new CartOperationErrorType("NO_REQUEST", "No request", "요청 정보가 없습니다.", "global.error.cart.no.request", HttpStatus.BAD_REQUEST.value());

    /**
     * Missing things answer 404: the requested cart here, and an item not found in the cart in
     * NO_MATCHED_ORDER_ITEM.
     */
    public static final CartOperationErrorType NO_REQUESTED_ORDER = new CartOperationErrorType("NO_REQUESTED_ORDER", "No requested order", "요청한 장바구니가 없습니다.", "global.error.cart.no.requested.order", HttpStatus.NOT_FOUND.value());

    public static final CartOperationErrorType NO_MATCHED_ORDER_ITEM = new CartOperationErrorType("NO_MATCHED_ORDER_ITEM", "No matched order item", "장바구니에 해당 상품이 없습니다.", "global.error.cart.no.matched.order.item", HttpStatus.NOT_FOUND.value());

    public static final CartOperationErrorType NO_MOVED_ORDER_ITEM = new CartOperationErrorType("NO_MOVED_ORDER_ITEM", "No moved order item", "이동할 상품이 없습니다.", "global.error.cart.no.moved.order.item", HttpStatus.BAD_REQUEST.value());

    /**
     * A cart owned by another customer answers 403 Forbidden rather than 404.
     */
    public static final CartOperationErrorType NOT_MATCHED_CUSTOMER = new CartOperationErrorType("NOT_MATCHED_CUSTOMER", "Not matched customer", "본인의 장바구니가 아닙니다.", "global.error.cart.not.matched.customer", HttpStatus.FORBIDDEN.value());

    public static final CartOperationErrorType NOT_ENOUGH_ITEM_QUANTITY = new CartOperationErrorType("NOT_ENOUGH_ITEM_QUANTITY", "Not enough item quantity", "재고가 부족합니다.", "global.error.cart.not.enough.item.quantity", HttpStatus.BAD_REQUEST.value());

    public static final CartOperationErrorType UNAVAILABLE_SKU = new CartOperationErrorType("UNAVAILABLE_SKU", "Unavailable sku", "구매할 수 없는 상품입니다.", "global.error.cart.unavailable.sku", HttpStatus.BAD_REQUEST.value());

    /**
     * Failures while removing or moving items are server-side errors and answer 500.
     */
    public static final CartOperationErrorType ERROR_REMOVE_ITEM = new CartOperationErrorType("ERROR_REMOVE_ITEM", "Error on removing item", "상품 삭제 중 오류가 발생했습니다.", "global.error.cart.error.remove.item", HttpStatus.INTERNAL_SERVER_ERROR.value());

    public static final CartOperationErrorType ERROR_MOVE_ITEM = new CartOperationErrorType("ERROR_MOVE_ITEM", "Error on moving item", "상품 이동 중 오류가 발생했습니다.", "global.error.cart.error.move.item", HttpStatus.INTERNAL_SERVER_ERROR.value());

    public static final CartOperationErrorType CART_STATUS_NOT_IN_PROCESS = new CartOperationErrorType("CART_STATUS_NOT_IN_PROCESS", "Cart status is not in process", "주문이 진행 중인 장바구니가 아닙니다.", "global.error.cart.cart.status.not.in.process", HttpStatus.BAD_REQUEST.value());

    /**
     * Http error status of the error type.
     */
    protected int status;

    public CartOperationErrorType(final String type, final String friendlyType, final String description, final String messageKey, final int status) {
        super(100, type, friendlyType, description, messageKey);
        // Kept as a plain int so that it can be handed straight to a response status.
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The text shown to the customer: the description, or the friendly type when there is none.
     */
    public String getTranslatedType() {
        // Every constant above passes a non-null description, so for them this returns the
        // description; the friendly type is returned only for an instance built with a null
        // description.
        return getDescription() != null ? getDescription() : getFriendlyType();
    }
}
