package io.lanrara.core.order.strategy.extension.provider;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.inventory.domain.dto.InventoryItem;
import io.lanrara.core.location.service.LocationService;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.strategy.InventoryAllocatorFactory;
import io.lanrara.core.order.strategy.extension.FulfillmentGroupItemStrategyProviderHandler;
import io.lanrara.core.order.strategy.type.AddOrderItemType;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import javax.annotation.Resource;

import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * Base of the handlers that place an added cart item into fulfillment groups. Groups are told
 * apart by a key of fulfillment type and location (and pickup location), so that an item that
 * shares them with a group already in the cart joins that group.
 */
public abstract class AbstractFulfillmentGroupItemStrategyProviderHandler implements FulfillmentGroupItemStrategyProviderHandler {

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "rcmLocationService")
    protected LocationService locationService;

    @Resource(name = "rcmInventoryAllocatorFactory")
    protected InventoryAllocatorFactory inventoryAllocatorFactory;

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    /**
     * Whether the request adds its item in the given way. A request without a way of adding
     * counts as a non pickup addition unless its form asks for a pickup.
     */
    protected boolean isMatchedAddToCartItemType(OrderOperationRequest request, AddOrderItemType type) {
        AddOrderItemType requested = request.getAddOrderItemType();
        if (requested == null) {
            CartOperationForm form = request.getItemRequest();
            // Without a form, the request is always a non pickup addition.
            requested = form != null && form.isPickupProcess() ? AddOrderItemType.ADD_PICKUP : AddOrderItemType.ADD_NON_PICKUP;
        }
        return EnumTypeUtil.equals(requested, type);
    }

    protected String buildFulfillmentGroupKey(FulfillmentGroup fulfillmentGroup) {
        // Must give the same key as the inventory-item overload for a group and an item that
        // belong together; otherwise the item starts a new group.
        return buildKey(fulfillmentGroup.getType(), fulfillmentGroup.getLocationId(), fulfillmentGroup.getPickupLocationId());
    }

    /**
     * The key of the group an inventory item goes to. A pickup-or-ship item is shipped, and an
     * item without a location takes the location of the request.
     */
    protected String buildFulfillmentGroupKey(InventoryItem inventoryItem, CartOperationForm itemRequest) {
        FulfillmentType type = inventoryItem.getFulfillmentType();
        // An item without its own type takes the request's. itemRequest may be null only when the
        // item has both a type and a location.
        if (type == null) {
            type = itemRequest.getFulfillmentType();
        } else if (type.equals(FulfillmentType.PHYSICAL_PICKUP_OR_SHIP)) {
            type = FulfillmentType.PHYSICAL_SHIP;
        }
        Long locationId = inventoryItem.getLocationId() != null ? inventoryItem.getLocationId() : itemRequest.getLocationId();
        // The pickup location is never taken from the request; a null pickup location stays null
        // in the key.
        return buildKey(type, locationId, inventoryItem.getPickupLocationId());
    }

    protected String buildKey(FulfillmentType type, Long locationId, Long pickupLocationId) {
        // Nulls print as "null". For example, type string T at location 7 without a pickup
        // location gives "T:7:null".
        return EnumTypeUtil.getType(type) + ":" + locationId + ":" + pickupLocationId;
    }

    /**
     * Puts the given quantity of the item into the group. The parts of one split are added in the
     * order of the split (priority 0 first), so the group's item list keeps that order.
     */
    protected FulfillmentGroupItem addFulfillmentGroupItem(CartOperationForm itemRequest, Order order, OrderItem orderItem, int quantity, FulfillmentGroup fulfillmentGroup, int priority) {
        // The new item is linked both ways: it points to the group, and the group lists it.
        FulfillmentGroupItem item = em.create(FulfillmentGroupItem.class);
        item.setFulfillmentGroup(fulfillmentGroup);
        item.setOrderItem(orderItem);
        item.setQuantity(quantity);
        fulfillmentGroup.addFulfillmentGroupItem(item);
        return item;
    }
}
