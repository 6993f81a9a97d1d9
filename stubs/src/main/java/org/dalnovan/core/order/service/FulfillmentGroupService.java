// Stand-in for the framework's order services: written from how this code calls it.
package org.dalnovan.core.order.service;

import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;

import java.util.List;

import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.call.FulfillmentGroupItemRequest;
import org.dalnovan.core.order.service.call.FulfillmentGroupRequest;
import org.dalnovan.core.pricing.service.exception.PricingException;

/**
 * Fulfillment groups of orders and the items in them.
 */
public interface FulfillmentGroupService {

    FulfillmentGroup createEmptyFulfillmentGroup();

    FulfillmentGroup save(FulfillmentGroup fulfillmentGroup);

    FulfillmentGroup findFulfillmentGroupById(Long fulfillmentGroupId);

    FulfillmentGroupItem findFulfillmentGroupItemById(Long fulfillmentGroupItemId);

    /** The item's copy in the newest version of its order (following cloned ids); the item itself when there is none. */
    FulfillmentGroupItem findLatestAvailableFulfillmentGroupItem(FulfillmentGroupItem fulfillmentGroupItem);

    List<FulfillmentGroupItemDetail> getFulfillmentGroupItemDetailsForOrderItem(Long orderItemId);

    Order addFulfillmentGroupToOrder(FulfillmentGroupRequest request, boolean priceOrder) throws PricingException;

    Order addItemToFulfillmentGroup(FulfillmentGroupItemRequest request, boolean priceOrder) throws PricingException;

    /** Takes the item out of every fulfillment group of its order; empty groups go too. */
    void removeOrderItemFromFullfillmentGroups(Order order, OrderItem orderItem);

    /** Drops fulfillment group items whose quantity is zero. */
    void removeEmptyFulfillmentGroupItems(Order order);
}
