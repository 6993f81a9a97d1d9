// Stand-in for the framework's order types: written from how this code calls it.
package org.dalnovan.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.core.order.service.type.ItemStatusType;

/**
 * Status of a fulfillment group (and of its items), with the item status a buyer sees for it.
 */
public class FulfillmentGroupStatusType extends EnumType<FulfillmentGroupStatusType> {

    public static final FulfillmentGroupStatusType REQUESTED = new FulfillmentGroupStatusType(10, "REQUESTED", "Requested", "Requested", "global.type.fulfillmentGroupStatusType.requested", false, ItemStatusType.CANCELLABLE);
    public static final FulfillmentGroupStatusType PROCESSING = new FulfillmentGroupStatusType(20, "PROCESSING", "Processing", "Processing", "global.type.fulfillmentGroupStatusType.processing", false, ItemStatusType.FULFILL_PROCESSING);
    public static final FulfillmentGroupStatusType FULFILLED = new FulfillmentGroupStatusType(30, "FULFILLED", "Fulfilled", "Fulfilled", "global.type.fulfillmentGroupStatusType.fulfilled", false, ItemStatusType.FULFILLED);
    public static final FulfillmentGroupStatusType DELIVERED = new FulfillmentGroupStatusType(40, "DELIVERED", "Delivered", "Delivered", "global.type.fulfillmentGroupStatusType.delivered", false, ItemStatusType.RETURNABLE);
    public static final FulfillmentGroupStatusType COMPLETED = new FulfillmentGroupStatusType(50, "COMPLETED", "Completed", "Completed", "global.type.fulfillmentGroupStatusType.completed", false, ItemStatusType.COMPLETED);
    public static final FulfillmentGroupStatusType CANCELLED = new FulfillmentGroupStatusType(60, "CANCELLED", "Cancelled", "Cancelled", "global.type.fulfillmentGroupStatusType.cancelled", false, ItemStatusType.CANCELLED);
    public static final FulfillmentGroupStatusType REJECTED = new FulfillmentGroupStatusType(70, "REJECTED", "Rejected", "Rejected", "global.type.fulfillmentGroupStatusType.rejected", false, ItemStatusType.REJECTED);
    public static final FulfillmentGroupStatusType ERROR = new FulfillmentGroupStatusType(80, "ERROR", "Error", "Error", "global.type.fulfillmentGroupStatusType.error", false, ItemStatusType.NOT_AVAILABLE);

    protected boolean partialStatus;
    protected ItemStatusType itemStatusType;

    public FulfillmentGroupStatusType(int order, String type, String friendlyType, String description, String messageKey, boolean partialStatus, ItemStatusType itemStatusType) {
        super(order, type, friendlyType, description, messageKey);
        this.partialStatus = partialStatus;
        this.itemStatusType = itemStatusType;
    }

    /** A partial status is set on the group only; its items keep their own statuses. */
    public boolean isPartialStatus() {
        return partialStatus;
    }

    public ItemStatusType getItemStatusType() {
        return itemStatusType;
    }
}
