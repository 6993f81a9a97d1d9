/*
 * Error kinds a workflow can report, each fixed to a code name, a readable name, a localized
 * description, a message key and an HTTP status code. As an ErrorType, a constant supplies its
 * status through getStatus. WorkflowException uses the type's description as its message and, when
 * no ErrorDTO was given, builds one from the type. The statuses split the constants into bad input
 * (400), missing records (404), ownership or authority refusals (403) and failures inside the
 * server (500).
 */
package io.lanrara.common.workflow.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

/**
 * Why a workflow (cart, claim, checkout) refused or failed a request.
 */
public class WorkflowErrorType extends EnumType<WorkflowErrorType> implements ErrorType {

    /**
     * Statuses are stored as the numeric code, so HttpStatus.BAD_REQUEST becomes 400 here and in
     * every other 400 constant.
     */
    public static final WorkflowErrorType ADDRESS_IS_NEEDED = new WorkflowErrorType("ADDRESS_IS_NEEDED", "An address is needed", "배송지 정보가 필요합니다.", "global.type.workflow.error.address.is.needed", HttpStatus.BAD_REQUEST);
    /**
     * 500 rather than 400: a wrong fee calculation is reported as the server's failure, not the
     * caller's.
     */
    public static final WorkflowErrorType CALCULATE_EXCHANGE_FEE_IS_WRONG = new WorkflowErrorType("CALCULATE_EXCHANGE_FEE_IS_WRONG", "The exchange fee is calculated wrong", "교환 비용 계산이 올바르지 않습니다.", "global.type.workflow.error.calculate.exchange.fee.is.wrong", HttpStatus.INTERNAL_SERVER_ERROR);
    public static final WorkflowErrorType CANNOT_CANCEL_REQUEST = new WorkflowErrorType("CANNOT_CANCEL_REQUEST", "The request cannot be cancelled", "취소할 수 없는 요청입니다.", "global.type.workflow.error.cannot.cancel.request", HttpStatus.BAD_REQUEST);
    public static final WorkflowErrorType CANNOT_CANCEL_RETURN_REQUEST = new WorkflowErrorType("CANNOT_CANCEL_RETURN_REQUEST", "The return request cannot be cancelled", "반품 신청을 취소할 수 없습니다.", "global.type.workflow.error.cannot.cancel.return.request", HttpStatus.BAD_REQUEST);
    /**
     * CANNOT_ORDER_CLONE, CANNOT_TRANSFER_PAYMENT and CREATE_REPLACED_ORDER also carry 500, so
     * failures while building orders or moving payment report a server error rather than a bad
     * request.
     */
    public static final WorkflowErrorType CANNOT_ORDER_CLONE = new WorkflowErrorType("CANNOT_ORDER_CLONE", "The order cannot be cloned", "주문을 복제할 수 없습니다.", "global.type.workflow.error.cannot.order.clone", HttpStatus.INTERNAL_SERVER_ERROR);
    public static final WorkflowErrorType CANNOT_TRANSFER_PAYMENT = new WorkflowErrorType("CANNOT_TRANSFER_PAYMENT", "The payment cannot be transferred", "결제를 이전할 수 없습니다.", "global.type.workflow.error.cannot.transfer.payment", HttpStatus.INTERNAL_SERVER_ERROR);
    public static final WorkflowErrorType CLAIM_STATUS_IS_NOT_MATCH = new WorkflowErrorType("CLAIM_STATUS_IS_NOT_MATCH", "The claim status does not match", "클레임 상태가 일치하지 않습니다.", "global.type.workflow.error.claim.status.is.not.match", HttpStatus.BAD_REQUEST);
    public static final WorkflowErrorType CREATE_REPLACED_ORDER = new WorkflowErrorType("CREATE_REPLACED_ORDER", "The replaced order cannot be created", "대체 주문을 생성할 수 없습니다.", "global.type.workflow.error.create.replaced.order", HttpStatus.INTERNAL_SERVER_ERROR);
    public static final WorkflowErrorType INVALID_CLAIM_NUMBER = new WorkflowErrorType("INVALID_CLAIM_NUMBER", "Invalid claim number", "올바르지 않은 클레임 번호입니다.", "global.type.workflow.error.invalid.claim.number", HttpStatus.BAD_REQUEST);
    public static final WorkflowErrorType INVALID_CLAIM_REQUEST = new WorkflowErrorType("INVALID_CLAIM_REQUEST", "Invalid claim request", "올바르지 않은 클레임 요청입니다.", "global.type.workflow.error.invalid.claim.request", HttpStatus.BAD_REQUEST);
    public static final WorkflowErrorType INVALID_TARGET_ORDER = new WorkflowErrorType("INVALID_TARGET_ORDER", "Invalid target order", "올바르지 않은 대상 주문입니다.", "global.type.workflow.error.invalid.target.order", HttpStatus.BAD_REQUEST);
    /**
     * INVENTORY_NOT_FOUND and NO_ORDER are the only 404 constants, for records that could not be
     * found.
     */
    public static final WorkflowErrorType INVENTORY_NOT_FOUND = new WorkflowErrorType("INVENTORY_NOT_FOUND", "Inventory not found", "재고 정보가 없습니다.", "global.type.workflow.error.inventory.not.found", HttpStatus.NOT_FOUND);
    public static final WorkflowErrorType NOT_AVAILABLE_SKUS = new WorkflowErrorType("NOT_AVAILABLE_SKUS", "The skus are not available", "구매할 수 없는 상품입니다.", "global.type.workflow.error.not.available.skus", HttpStatus.BAD_REQUEST);
    public static final WorkflowErrorType NOT_ENOUGH_ITEM_QUANTITY = new WorkflowErrorType("NOT_ENOUGH_ITEM_QUANTITY", "Not enough item quantity", "상품 수량이 부족합니다.", "global.type.workflow.error.not.enough.item.quantity", HttpStatus.BAD_REQUEST);
    /**
     * NOT_OWNED_ORDER and NO_AUTHORITY_TO_PROCESS are the only 403 constants: the request is
     * understood but the caller may not act on it.
     */
    public static final WorkflowErrorType NOT_OWNED_ORDER = new WorkflowErrorType("NOT_OWNED_ORDER", "The order is not owned by the customer", "고객의 주문이 아닙니다.", "global.type.workflow.error.not.owned.order", HttpStatus.FORBIDDEN);
    public static final WorkflowErrorType NO_AUTHORITY_TO_PROCESS = new WorkflowErrorType("NO_AUTHORITY_TO_PROCESS", "No authority to process", "처리 권한이 없습니다.", "global.type.workflow.error.no.authority.to.process", HttpStatus.FORBIDDEN);
    public static final WorkflowErrorType NO_EXTERNAL_PAYMENT_GATEWAY = new WorkflowErrorType("NO_EXTERNAL_PAYMENT_GATEWAY", "No external payment gateway", "외부 결제 수단이 없습니다.", "global.type.workflow.error.no.external.payment.gateway", HttpStatus.BAD_REQUEST);
    public static final WorkflowErrorType NO_ORDER = new WorkflowErrorType("NO_ORDER", "There is no order", "주문이 존재하지 않습니다.", "global.type.workflow.error.no.order", HttpStatus.NOT_FOUND);
    public static final WorkflowErrorType NO_REQUEST_CLAIM_ITEM = new WorkflowErrorType("NO_REQUEST_CLAIM_ITEM", "No claim item is requested", "신청한 클레임 상품이 없습니다.", "global.type.workflow.error.no.request.claim.item", HttpStatus.BAD_REQUEST);
    /**
     * Also carries 400, so a response built from it reports a client error status even though its
     * name describes skipping the submit step.
     */
    public static final WorkflowErrorType PASS_THROUGH_SUBMIT = new WorkflowErrorType("PASS_THROUGH_SUBMIT", "The submit is passed through", "확정 처리를 건너뜁니다.", "global.type.workflow.error.pass.through.submit", HttpStatus.BAD_REQUEST);
    public static final WorkflowErrorType PAYMENT_TYPE_IS_NEEDED = new WorkflowErrorType("PAYMENT_TYPE_IS_NEEDED", "A payment type is needed", "결제 수단이 필요합니다.", "global.type.workflow.error.payment.type.is.needed", HttpStatus.BAD_REQUEST);
    public static final WorkflowErrorType QUANTITY_CANNOT_BE_NEGATIVE = new WorkflowErrorType("QUANTITY_CANNOT_BE_NEGATIVE", "The quantity cannot be negative", "수량은 음수일 수 없습니다.", "global.type.workflow.error.quantity.cannot.be.negative", HttpStatus.BAD_REQUEST);

    /**
     * Private with no setter, so it is fixed at construction and read only through getStatus.
     */
    private int status;

    /**
     * Takes no order argument; every constant passes 100 to the parent, so order does not tell
     * them apart. A null httpStatus fails here with NullPointerException.
     */
    public WorkflowErrorType(String type, String friendlyType, String description, String messageKey, HttpStatus httpStatus) {
        super(100, type, friendlyType, description, messageKey);
        this.status = httpStatus.value();
    }

    /**
     * Returns the numeric code, e.g. 403 for NOT_OWNED_ORDER.
     */
    @Override
    public int getStatus() {
        return status;
    }
}
