/*
 * Error-type constants for fulfillment management. Each one holds a type code, English text,
 * Korean text, a message key and an HTTP status, and the status is stored as its int code, so
 * BAD_REQUEST is kept as 400 and INTERNAL_SERVER_ERROR as 500.
 */
package io.lanrara.core.fulfillment.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class FulfillmentManagementErrorType extends EnumType<FulfillmentManagementErrorType> implements ErrorType {

    /**
     * Argument order is type code, English text, Korean text, message key, then HTTP status.
     */
    public static final FulfillmentManagementErrorType NO_TARGET_ITEMS = new FulfillmentManagementErrorType("NO_TARGET_ITEMS", "There is no target items", "대상 아이템이 없습니다.", "no.target.items",
            HttpStatus.BAD_REQUEST);

    /**
     * Marked 500 rather than 400, so it signals a server-side save result rather than bad input.
     */
    public static final FulfillmentManagementErrorType NO_SAVED_ITEMS = new FulfillmentManagementErrorType("NO_SAVED_ITEMS", "There is no saved items", "저장된 아이템이 없습니다.", "no.saved.items",
            HttpStatus.INTERNAL_SERVER_ERROR);

    public static final FulfillmentManagementErrorType ERROR_DURING_SAVE_ITEMS = new FulfillmentManagementErrorType("ERROR_DURING_SAVE_ITEMS", "Error occurred during save items", "상태를 변경해 저장하는 중 오류가 발생했습니다.", "error.during.save.items",
            HttpStatus.INTERNAL_SERVER_ERROR);

    public static final FulfillmentManagementErrorType OVERFLOW_AVAILABLE_QUANTITY = new FulfillmentManagementErrorType("OVERFLOW_AVAILABLE_QUANTITY", "Overflow available quantity of fgi.", "배송 상품의 수량보다 더 큰 수량의 요청을 처리할 수 없습니다.", "overflow.available.quantity",
            HttpStatus.BAD_REQUEST);

    /**
     * This entry has its own message key, so a lookup by key shows its own message.
     */
    public static final FulfillmentManagementErrorType NOT_MATCHED_FGI_STATUS = new FulfillmentManagementErrorType("NOT_MATCHED_FGI_STATUS", "Did not matched fgi status.", "FGI의 배송 상태가 현재 요청과 맞지 않습니다. FGI Detail을 만들기 위해서는 먼저 FGI 의 상태를 변경해야 합니다.", "not.matched.fgi.status",
            HttpStatus.BAD_REQUEST);

    /**
     * Int HTTP code taken from the HttpStatus given to the constructor.
     */
    protected int status;

    /**
     * Every instance returns the same key prefix.
     */
    protected String getPrefix() {
        return "global.type.fulfillment.management.error.type.";
    }

    public FulfillmentManagementErrorType(String type, String friendlyType, String description, String messageKey, HttpStatus status) {
        // Every instance passes 1 as the first base argument, while FulfillmentTrackingErrorType
        // passes 100.
        super(1, type, friendlyType, description, messageKey);
        this.status = status.value();
    }

    public int getStatus() {
        return status;
    }
}
