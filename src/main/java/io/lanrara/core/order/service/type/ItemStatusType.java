/*
 * Defines the item-level statuses that the exchange and return status types map onto. Each
 * constant has an order value, a type code, display texts, a message key and three independent
 * flags: cancellable, returnable and splitByLocation. This class refers to no other status type.
 * The flags are fixed per constant by the constructor and are only exposed through getters.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

public class ItemStatusType extends EnumType<ItemStatusType> {

    /**
     * The arguments after the message key are, in order, cancellable, returnable and
     * splitByLocation; IN_PROCESS and PROCESSING have all three false.
     */
    public static final ItemStatusType IN_PROCESS = new ItemStatusType(10, "IN_PROCESS", "In process", "주문 처리 중", "global.type.order.group.type.in.process", false, false, false);
    public static final ItemStatusType PROCESSING = new ItemStatusType(20, "PROCESSING", "Processing", "주문 확인 중", "global.type.order.group.type.processing", false, false, false);
    /**
     * cancellable is true only for CANCELLABLE, REJECTED and RETURN_REQUEST, the three statuses
     * for which isCancellable reports true.
     */
    public static final ItemStatusType CANCELLABLE = new ItemStatusType(30, "CANCELLABLE", "Cancellable", "취소 가능", "global.type.order.group.type.cancellable", true, false, true);
    public static final ItemStatusType REJECTED = new ItemStatusType(40, "REJECTED", "Rejected", "배송 불가", "global.type.order.group.type.rejected", true, false, true);
    public static final ItemStatusType FULFILL_PROCESSING = new ItemStatusType(50, "FULFILL_PROCESSING", "Fulfill Processing", "배송 처리 중", "global.type.order.group.type.fulfill.processing", false, false, false);
    /**
     * splitByLocation is true for CANCELLABLE, REJECTED, FULFILLED, COMPLETED, RETURNABLE and
     * RETURN_REQUEST, and false for the other eleven constants.
     */
    public static final ItemStatusType FULFILLED = new ItemStatusType(50, "FULFILLED", "Fulfilled", "배송중", "global.type.order.group.type.fulfilled", false, false, true);
    public static final ItemStatusType COMPLETED = new ItemStatusType(60, "COMPLETED", "Completed", "구매 확정", "global.type.order.group.type.delivered", false, false, true);
    /**
     * returnable is true only here and for RETURN_CANCELLED, so those two are the only statuses
     * for which isReturnable reports true.
     */
    public static final ItemStatusType RETURNABLE = new ItemStatusType(70, "RETURNABLE", "Returnable", "반품 가능", "global.type.order.group.type.returnable", false, true, true);
    public static final ItemStatusType NOT_RETURNABLE = new ItemStatusType(80, "NOT_RETURNABLE", "Not returnable", "반품 불가", "global.type.order.group.type.not.returnable", false, false, false);
    public static final ItemStatusType CANCELLED = new ItemStatusType(90, "CANCELLED", "Cancelled", "취소", "global.type.order.group.type.cancelled", false, false, false);
    public static final ItemStatusType RETURN_REQUEST = new ItemStatusType(100, "RETURN_REQUEST", "Return Request", "반품 신청 중", "global.type.order.group.type.return.request", true, false, true);
    public static final ItemStatusType RETURNING = new ItemStatusType(110, "RETURNING", "Returning", "반품 진행 중", "global.type.order.group.type.returning", false, false, false);
    public static final ItemStatusType RETURNED = new ItemStatusType(120, "RETURNED", "Returned", "반품 완료", "global.type.order.group.type.returned", false, false, false);
    /**
     * Unlike RETURNED just above, RETURN_CANCELLED passes true for returnable and false for
     * splitByLocation.
     */
    public static final ItemStatusType RETURN_CANCELLED = new ItemStatusType(120, "RETURN_CANCELLED", "Return Cancelled", "반품 취소", "global.type.order.group.type.return.cancelled", false, true, false);
    public static final ItemStatusType RETURN_FAILED = new ItemStatusType(130, "RETURN_FAILED", "Return Failed", "반품 불가", "global.type.order.group.type.return.failed", false, false, false);
    public static final ItemStatusType NOT_AVAILABLE = new ItemStatusType(140, "NOT_AVAILABLE", "Not Available anymore", "처리 실패", "global.type.order.group.type.not.available", false, false, false);
    public static final ItemStatusType EXCHANGE = new ItemStatusType(150, "EXCHANGE", "Exchanged item", "교환 처리", "global.type.order.group.type.exchange", false, false, false);

    private boolean cancellable;
    private boolean returnable;
    private boolean splitByLocation;

    /**
     * Stores the three flags as given with no cross-check, so a status could be both cancellable
     * and returnable; none of the constants here sets both.
     */
    public ItemStatusType(int order, String type, String friendlyType, String description, String messageKey, boolean cancellable, boolean returnable, boolean splitByLocation) {
        super(order, type, friendlyType, description, messageKey);
        this.cancellable = cancellable;
        this.returnable = returnable;
        this.splitByLocation = splitByLocation;
    }

    public boolean isCancellable() {
        return cancellable;
    }

    public boolean isReturnable() {
        return returnable;
    }

    public boolean isSplitByLocation() { return splitByLocation; }
}
