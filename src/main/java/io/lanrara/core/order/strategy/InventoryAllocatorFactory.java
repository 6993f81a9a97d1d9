/*
 * Builds the RequestInventoryDTO that splits an added quantity of one sku across fulfillment
 * locations. The request's item form gives the fulfillment type and requested location, and the
 * order id is stamped on each inventory item. Always-available skus skip the stock lookup and give
 * one item for the whole quantity. Checked skus ask the contextual inventory service for what each
 * location holds and fill the quantity greedily. A null result tells the caller that the quantity
 * cannot be placed.
 */
package io.lanrara.core.order.strategy;

import io.lanrara.core.inventory.domain.dto.InventoryItem;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.service.LocationService;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.workflow.cart.OrderOperationRequest;
import io.lanrara.core.workflow.state.InventoryActivityState;

import java.util.Collections;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.inventory.service.type.InventoryType;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.springframework.stereotype.Component;

/**
 * Decides where the quantity of a sku added to a cart is fulfilled from. A sku whose quantity is
 * checked is taken from the locations that hold it, in the order the inventory service gives
 * them, until the quantity is covered; a sku that is always available comes from the requested
 * location or, without one, the default fulfillment location.
 */
@Component("rcmInventoryAllocatorFactory")
public class InventoryAllocatorFactory {

    /**
     * Supplies the quantities available per location for skus whose stock is checked.
     */
    @Resource(name = "blInventoryService")
    protected ContextualInventoryService inventoryService;

    /**
     * Supplies the default fulfillment location for always-available skus that were added without
     * a location.
     */
    @Resource(name = "rcmLocationService")
    protected LocationService locationService;

    /**
     * The inventory items the quantity is split into, or null when the quantity cannot be
     * covered.
     */
    public RequestInventoryDTO resolveRequestInventoryDTO(OrderOperationRequest request, Sku sku, Integer quantity, boolean itemBundle) {
        CartOperationForm form = request.getItemRequest();
        // Without an item form the request is treated as a shipment with no requested location.
        FulfillmentType fulfillmentType = form == null ? FulfillmentType.PHYSICAL_SHIP : form.getFulfillmentType();
        Long requestedLocationId = form == null ? null : form.getLocationId();
        Long orderId = request.getOrder() == null ? null : request.getOrder().getId();
        RequestInventoryDTO result = new RequestInventoryDTO(sku);

        // A sku with no inventory type is handled like an always-available one, with no stock
        // check at all.
        if (sku.getInventoryType() == null || InventoryType.ALWAYS_AVAILABLE.equals(sku.getInventoryType())) {
            Long locationId = requestedLocationId;
            if (locationId == null) {
                // If there is no default location either, the single item carries a null location
                // id.
                Location location = locationService.findDefaultFulfillmentLocation();
                locationId = location == null ? null : location.getId();
            }
            return result.inventory(new InventoryItem<>(result).skuId(sku.getId()).locationId(locationId)
                    .fulfillmentType(fulfillmentType).quantity(quantity).orderId(orderId));
        }
        // An unavailable sku can never be covered, so null is returned before any stock lookup.
        if (InventoryType.UNAVAILABLE.equals(sku.getInventoryType())) {
            return null;
        }

        // The context passes the fulfillment type and requested location to the inventory service
        // so that it can narrow the locations it returns.
        InventoryActivityState<Object> context = new InventoryActivityState<>("allocate", request)
                .fulfillmentType(fulfillmentType).locationId(requestedLocationId);
        Map<Sku, RequestInventoryDTO> available = inventoryService.retrieveQuantitiesAvailable(Collections.singletonList(sku), context);
        RequestInventoryDTO availableForSku = available == null ? null : available.get(sku);
        // No data for the sku, or no locations with inventory, means nothing can be allocated.
        if (availableForSku == null || CollectionUtils.isEmpty(availableForSku.getInventories())) {
            return null;
        }
        // The quantity is unboxed here, so it must not be null. A quantity of zero or less skips
        // the loop and returns a result with no items.
        int remaining = quantity;
        for (InventoryItem item : availableForSku.getInventories()) {
            if (remaining <= 0) {
                break;
            }
            // Locations reporting a null, zero or negative quantity are skipped, not counted.
            int held = item.getQuantity() == null ? 0 : item.getQuantity();
            if (held <= 0) {
                continue;
            }
            // Each location gives at most what is still needed. For 5 wanted with holdings of 3
            // and 4, the items take 3 and then 2.
            int taken = Math.min(held, remaining);
            result.inventory(new InventoryItem<>(result).skuId(sku.getId()).locationId(item.getLocationId())
                    .pickupLocationId(item.getPickupLocationId())
                    .fulfillmentType(item.getFulfillmentType() == null ? fulfillmentType : item.getFulfillmentType())
                    .quantity(taken).orderId(orderId));
            // When remaining reaches zero, the next pass of the loop stops before any later
            // location is used.
            remaining -= taken;
        }
        // A shortfall throws away the partial split. For holdings of 3 and 1 against 5, remaining
        // is 1, so the method returns null.
        return remaining > 0 ? null : result;
    }
}
