/*
 * Handles a cart item add whose request matches the non-pickup add type by splitting the item's
 * quantity across inventory locations and filing each share into a fulfillment group of the order.
 * The added item is turned into a quantity per SKU, where a bundle's child quantity is multiplied
 * by the bundle quantity. For each SKU, inventoryAllocatorFactory returns the shares by location.
 * Each share joins the order's fulfillment group with the same key, or a new group that may be
 * linked to an existing physical-ship group covering its location. A SKU with no allocation raises
 * a PricingException; requests of another type return NOT_HANDLED.
 */
package io.lanrara.core.order.strategy.extension.provider;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.inventory.domain.dto.InventoryItem;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.type.CartOperationErrorType;
import io.lanrara.core.order.strategy.type.AddOrderItemType;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.domain.BundleOrderItem;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.pricing.service.exception.PricingException;

/**
 * 픽업이 아닌 주문 항목을 재고 위치별 배송 그룹에 추가하는 핸들러
 */
@RegisterExtensionHandler(manager = "rcmFulfillmentGroupItemStrategyProvider", priority = 100)
public class AddNonPickupProvider extends AbstractFulfillmentGroupItemStrategyProviderHandler {

    /**
     * onItemAdded compares the request against this type to decide whether to act.
     */
    @Override
    public AddOrderItemType getAddToCartItemType() {
        return AddOrderItemType.ADD_NON_PICKUP;
    }

    /**
     * Works on the order in place: groups are appended to order.getFulfillmentGroups() and items
     * are added through addFulfillmentGroupItem. Nothing is rolled back when a later SKU throws,
     * so groups made for earlier SKUs stay on the order.
     */
    @Override
    public ExtensionResultStatusType onItemAdded(OrderOperationRequest request) throws PricingException {
        if (isMatchedAddToCartItemType(request, this.getAddToCartItemType())) {
            Order order = request.getOrder();
            OrderItem orderItem = request.getOrderItem();
            CartOperationForm orderItemRequest = request.getItemRequest();

            boolean itemBundle = false;
            // Total units requested per SKU; this is the quantity handed to the allocator.
            Map<Sku, Integer> inventoryMap = new HashMap<>();
            // The fulfillment group items of a SKU are made for the item of that SKU: a bundle's
            // child, not the bundle.
            Map<Sku, OrderItem> itemMap = new HashMap<>();

            // An item that is neither a bundle nor a discrete item leaves both maps empty, so the
            // loop is skipped and HANDLED is returned with no groups touched.
            if (orderItem instanceof BundleOrderItem) {
                itemBundle = true;
                List<DiscreteOrderItem> childItems = ((BundleOrderItem) orderItem).getDiscreteOrderItems();
                for (DiscreteOrderItem childItem : childItems) {
                    // For a bundle of quantity 2 whose child has quantity 3, the child's SKU asks
                    // for 6 units. If two children share a SKU, the later put replaces the earlier
                    // entry.
                    inventoryMap.put(childItem.getSku(), childItem.getQuantity() * orderItem.getQuantity());
                    itemMap.put(childItem.getSku(), childItem);
                }
            } else if (orderItem instanceof DiscreteOrderItem) {
                Sku sku = ((DiscreteOrderItem) orderItem).getSku();
                inventoryMap.put(sku, orderItem.getQuantity());
                itemMap.put(sku, orderItem);
            }

            for (Map.Entry<Sku, Integer> entry : inventoryMap.entrySet()) {
                Sku sku = entry.getKey();
                Integer quantity = entry.getValue();
                RequestInventoryDTO inventories = null;

                if (MapUtils.isNotEmpty(inventoryMap)) {
                    inventories = inventoryAllocatorFactory.resolveRequestInventoryDTO(request, sku, quantity, itemBundle);
                }

                // A null or empty allocation means the SKU cannot be supplied from any location.
                if (inventories != null && !CollectionUtils.isEmpty(inventories.getInventories())) {
                    // Rebuilt for each SKU from the order's current groups, so groups created
                    // while handling an earlier SKU are found and reused. Keys use the same
                    // builder as the inventory side, so a share at a location already in the order
                    // joins that group.
                    Map<String, FulfillmentGroup> fulfillmentGroupMap = new HashMap<>();

                    for (FulfillmentGroup fg : CollectionUtils.emptyIfNull(order.getFulfillmentGroups())) {
                        String key = buildFulfillmentGroupKey(fg);
                        fulfillmentGroupMap.put(key, fg);
                    }

                    // Starts at 0 for each SKU and rises by one per share, in the order the
                    // allocator returned the shares.
                    int priority = 0;

                    for (InventoryItem inventoryItem : inventories.getInventories()) {
                        String key = buildFulfillmentGroupKey(inventoryItem, orderItemRequest);

                        FulfillmentGroup fulfillmentGroup = fulfillmentGroupMap.get(key);
                        if (fulfillmentGroup == null) {
                            fulfillmentGroup = fulfillmentGroupService.createEmptyFulfillmentGroup();
                            fulfillmentGroup.setOrder(order);
                            fulfillmentGroup.setType(getValidFulfillmentType(inventoryItem));
                            // When the inventory location is not found, the location from the cart
                            // request is used if one was given; otherwise the group's location
                            // stays null.
                            Location location = locationService.findLocationById(inventoryItem.getLocationId());
                            if (location == null && orderItemRequest.getLocationId() != null) {
                                location = this.locationService.findLocationById(orderItemRequest.getLocationId());
                            }
                            fulfillmentGroup.setLocation(location);
                            // A new group is linked to the first physical-ship group that is not
                            // itself overridden and whose location equals the new location or
                            // lists it in its full hierarchy. The break stops at that first match.
                            if (CollectionUtils.size(order.getFulfillmentGroups()) > 0) {
                                for (FulfillmentGroup shippingGroup : order.getFulfillmentGroups()) {
                                    if (EnumTypeUtil.equals(shippingGroup.getType(), FulfillmentType.PHYSICAL_SHIP)
                                            && !shippingGroup.getShippingOverride()) {
                                        Location shippingLocation = shippingGroup.getLocation();
                                        if (shippingLocation != null
                                                && (shippingLocation.equals(location) || shippingLocation.getFullHierarchicalLocations(null).contains(location))) {
                                            // Shipping Override.
                                            fulfillmentGroup.setShippingOverride(true);
                                            fulfillmentGroup.setShippingOverriddenFulfillmentGroup(shippingGroup);
                                            break;
                                        }
                                    }
                                }
                            }
                            // The designation and reserve-pickup settings of the request are
                            // copied only onto newly created groups, not onto reused ones.
                            fulfillmentGroup.setDesignated(orderItemRequest.isDesignated());
                            fulfillmentGroup.setDesignatedDate(orderItemRequest.getDesignatedDate());
                            fulfillmentGroup.setReservePickup(orderItemRequest.isReservePickup());
                            // Registering the group in both the order and the map lets later
                            // shares with the same key for this SKU reuse it.
                            order.getFulfillmentGroups().add(fulfillmentGroup);
                            fulfillmentGroupMap.put(key, fulfillmentGroup);
                        }
                        // itemMap supplies the bundle's child rather than the bundle itself, with
                        // only this location's share of the quantity.
                        addFulfillmentGroupItem(orderItemRequest, order, itemMap.get(sku), inventoryItem.getQuantity(), fulfillmentGroup, priority);
                        priority++;
                    }
                } else {
                    // Throwing ends the whole add, including any SKUs not yet processed.
                    throw new PricingException(CartOperationErrorType.NOT_ENOUGH_ITEM_QUANTITY.getTranslatedType());
                }
            }

            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * 픽업 또는 배송 유형을 배송으로 변경하여 처리.
     */
    private FulfillmentType getValidFulfillmentType(InventoryItem inventoryItem) {
        // A null type stays null. PHYSICAL_PICKUP_OR_SHIP becomes PHYSICAL_SHIP because this
        // handler only builds non-pickup groups. Every other type passes through unchanged.
        if (inventoryItem.getFulfillmentType() == null) {
            return null;
        }
        if (inventoryItem.getFulfillmentType().equals(FulfillmentType.PHYSICAL_PICKUP_OR_SHIP)) {
            return FulfillmentType.PHYSICAL_SHIP;
        }
        return inventoryItem.getFulfillmentType();
    }
}
