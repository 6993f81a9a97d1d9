package io.lanrara.core.fulfillment.domain.listener;

import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;

import javax.persistence.PrePersist;

import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

/**
 * JPA listener of fulfillment group item details: when a detail covering the whole quantity of its
 * item is first stored, the item takes the fulfillment group status the detail type stands for
 * (e.g. a CANCELLED detail for all of it cancels the item). Details for part of the quantity, and
 * detail types without such a status (returns, exchanges), leave the item as it is.
 */
public class FulfillmentGroupItemStatusListener {

    @PrePersist
    public void prePersist(Object entity) {
        // The listener may be attached to other entities; anything other than an item detail is
        // left alone.
        if (!(entity instanceof FulfillmentGroupItemDetail)) {
            return;
        }
        FulfillmentGroupItemDetail detail = (FulfillmentGroupItemDetail) entity;
        FulfillmentGroupItem item = detail.getFulfillmentGroupItem();
        FulfillmentGroupItemDetailType type = detail.getFulfillmentGroupItemDetailType();
        // A detail that is not yet tied to an item, or has no type, changes nothing.
        if (item == null || type == null) {
            return;
        }
        // A detail with no quantity counts as covering the whole item. So does one whose quantity
        // is above the item's.
        if (detail.getQuantity() != null && detail.getQuantity() < item.getQuantity()) {
            return;
        }
        // This runs only before a detail is first inserted; later edits to a detail do not reach
        // the item.
        FulfillmentGroupStatusType status = type.getFulfillmentGroupStatusType();
        if (status != null && !status.equals(item.getStatus())) {
            item.setStatus(status);
        }
    }
}
