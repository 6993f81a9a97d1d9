/*
 * Lists the detail statuses of a fulfillment-group item and links them into a two-level tree:
 * ORDER_SUBMITTED at the root, FULFILLED and CANCELLED under it, and COMPLETED, RETURNED and
 * EXCHANGED under FULFILLED. getParentType moves one step up that tree, and getExceptionalTypes
 * returns a fixed set of types for each node. Both decide by comparing type codes, not object
 * identity, and each constant also carries cancellable and returnable flags and a
 * FulfillmentGroupStatusType.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.ArrayUtil;

import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

public class FulfillmentGroupItemDetailType extends EnumType<FulfillmentGroupItemDetailType> {

    public static final FulfillmentGroupItemDetailType ORDER_SUBMITTED = new FulfillmentGroupItemDetailType(1, "ORDER_SUBMITTED", "Order Submitted", "주문 완료", "global.type.fulfillment.group.item.detail.type.order.submitted", true, false, FulfillmentGroupStatusType.REQUESTED);

    public static final FulfillmentGroupItemDetailType FULFILLED = new FulfillmentGroupItemDetailType(10, "FULFILLED", "Fulfilled", "배송 완료", "global.type.fulfillment.group.item.detail.type.fulfilled", false, true, FulfillmentGroupStatusType.FULFILLED);

    /**
     * The type code here is "CONFIRMED", not "COMPLETED", so any comparison or lookup by type
     * string must use that value.
     */
    public static final FulfillmentGroupItemDetailType COMPLETED = new FulfillmentGroupItemDetailType(20, "CONFIRMED", "Confirmed", "구매 확정", "global.type.fulfillment.group.item.detail.type.completed", false, false, FulfillmentGroupStatusType.COMPLETED);

    public static final FulfillmentGroupItemDetailType CANCELLED = new FulfillmentGroupItemDetailType(30, "CANCELLED", "Cancelled", "취소됨", "global.type.fulfillment.group.item.detail.type.cancelled", false, false, FulfillmentGroupStatusType.CANCELLED);

    /**
     * RETURNED and EXCHANGED pass null, so getFulfillmentGroupStatusType returns null for them.
     */
    public static final FulfillmentGroupItemDetailType RETURNED = new FulfillmentGroupItemDetailType(40, "RETURNED", "Returned", "반품됨", "global.type.fulfillment.group.item.detail.type.returned", false, false, null);

    public static final FulfillmentGroupItemDetailType EXCHANGED = new FulfillmentGroupItemDetailType(50, "EXCHANGED", "Exchanged", "교환됨", "global.type.fulfillment.group.item.detail.type.exchanged", false, false, null);

    protected boolean cancellable;
    protected boolean returnable;
    protected FulfillmentGroupStatusType fulfillmentGroupStatusType;

    public FulfillmentGroupItemDetailType(int order, String type, String friendlyType, String description, String messageKey, boolean cancellable, boolean returnable, FulfillmentGroupStatusType fulfillmentGroupStatusType) {
        super(order, type, friendlyType, description, messageKey);
        this.cancellable = cancellable;
        this.returnable = returnable;
        this.fulfillmentGroupStatusType = fulfillmentGroupStatusType;
    }

    public FulfillmentGroupItemDetailType getParentType() {
        // Example: COMPLETED's code "CONFIRMED" matches neither FULFILLED nor CANCELLED and is not
        // ORDER_SUBMITTED, so its parent is FULFILLED. FULFILLED and CANCELLED skip this block and
        // get ORDER_SUBMITTED.
        if (!getType().equals(FULFILLED.getType()) && !getType().equals(CANCELLED.getType())) {
            if (getType().equals(ORDER_SUBMITTED.getType())) {
                return null;
            }
            return FULFILLED;
        }
        return ORDER_SUBMITTED;
    }

    /**
     * FULFILLED gets itself and CANCELLED, and CANCELLED gets only itself. Each of the three types
     * under FULFILLED gets all three. ORDER_SUBMITTED, or any other code, falls through to null,
     * which callers must handle.
     */
    public FulfillmentGroupItemDetailType[] getExceptionalTypes() {
        if (getType().equals(FULFILLED.getType())) {
            return ArrayUtil.make(CANCELLED, FULFILLED);
        } else if (getType().equals(CANCELLED.getType())) {
            return ArrayUtil.make(CANCELLED);
        } else if (getType().equals(COMPLETED.getType())) {
            return ArrayUtil.make(COMPLETED, RETURNED, EXCHANGED);
        } else if (getType().equals(RETURNED.getType())) {
            return ArrayUtil.make(COMPLETED, RETURNED, EXCHANGED);
        } else if (getType().equals(EXCHANGED.getType())) {
            return ArrayUtil.make(COMPLETED, RETURNED, EXCHANGED);
        }
        return null;
    }

    public boolean isCancellable() {
        return cancellable;
    }

    public boolean isReturnable() {
        return returnable;
    }

    public FulfillmentGroupStatusType getFulfillmentGroupStatusType() {
        return fulfillmentGroupStatusType;
    }

}
