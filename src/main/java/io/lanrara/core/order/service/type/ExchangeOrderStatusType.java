/*
 * Defines the fixed set of exchange-order statuses as EnumType constants. Each constant carries an
 * order value, a type code, display texts, a message key, a cancellable flag and the
 * ItemStatusType that an item in that exchange state maps to. Callers read these through
 * isCancellable and getItemStatusType, and no method here changes them after construction.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

public class ExchangeOrderStatusType extends EnumType<ExchangeOrderStatusType> {

    /**
     * 교환 신청 취소 가능 사전 작업 대기
     */
    public static final ExchangeOrderStatusType PAYMENT_REQUIRED = new ExchangeOrderStatusType(1, "PAYMENT_REQUIRED", "Payment required", "교환 비용 결제 대기", "global.type.return.status.type.return.payment.required", true, ItemStatusType.CANCELLABLE);
    /**
     * 반품 신청되어 원상복귀중
     */
    public static final ExchangeOrderStatusType RETURN_IN_PROCESS = new ExchangeOrderStatusType(10, "RETURN_IN_PROCESS", "Return in process", "반품 진행 중", "global.type.return.status.type.return.in.process", true, ItemStatusType.CANCELLABLE);

    /**
     * PROCESSING and every later constant pass false for cancellable, so only PAYMENT_REQUIRED and
     * RETURN_IN_PROCESS report isCancellable true, and both map to ItemStatusType.CANCELLABLE.
     */
    public static final ExchangeOrderStatusType PROCESSING = new ExchangeOrderStatusType(20, "PROCESSING", "Processing", "교환 상품 준비 중", "global.type.return.status.type.processing", false, ItemStatusType.FULFILL_PROCESSING);

    public static final ExchangeOrderStatusType FULFILLED = new ExchangeOrderStatusType(30, "FULFILLED", "Fulfilled", "교환 상품 배송 완료", "global.type.return.status.type.fulfilled", false, ItemStatusType.FULFILLED);

    /**
     * EXCHANGED maps to ItemStatusType.RETURNABLE, the only status mapped here whose returnable
     * flag is true.
     */
    public static final ExchangeOrderStatusType EXCHANGED = new ExchangeOrderStatusType(40, "EXCHANGED", "Exchanged", "교환 처리 완료", "global.type.return.status.type.exchanged", false, ItemStatusType.RETURNABLE);

    public static final ExchangeOrderStatusType RETURNED = new ExchangeOrderStatusType(60, "RETURNED", "Returned", "반품 처리 완료", "global.type.return.status.type.returned", false, ItemStatusType.RETURNED);

    public static final ExchangeOrderStatusType CANCELLED = new ExchangeOrderStatusType(70, "CANCELLED", "Cancelled", "교환 취소", "global.type.return.status.type.cancelled", false, ItemStatusType.COMPLETED);

    public static final ExchangeOrderStatusType CSR_OWNED = new ExchangeOrderStatusType(80, "CSR_OWNED", "CSR Owned", "CS 담당자 처리 중", "global.type.return.status.type.csr.owned", false, ItemStatusType.PROCESSING);

    public static final ExchangeOrderStatusType TERMINATED = new ExchangeOrderStatusType(90, "TERMINATED", "Terminated", "처리 중단", "global.type.return.status.type.terminated", false, ItemStatusType.NOT_AVAILABLE);

    /**
     * Protected rather than private, so a subclass can reassign it after the constructor has set
     * it.
     */
    protected boolean cancellable;
    private ItemStatusType itemStatusType;

    /**
     * Public, so instances beyond these constants can be built; itemStatusType is stored without a
     * check.
     */
    public ExchangeOrderStatusType(int order, String type, String friendlyType, String description, String messageKey, boolean cancellable, ItemStatusType itemStatusType) {
        super(order, type, friendlyType, description, messageKey);
        this.cancellable = cancellable;
        this.itemStatusType = itemStatusType;
    }

    public boolean isCancellable() {
        return cancellable;
    }

    public ItemStatusType getItemStatusType() {
        return itemStatusType;
    }

}
