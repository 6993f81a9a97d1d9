/*
 * Handles the cart service's item move, registered at priority 1000 with the cart handlers.
 * moveOrderItem loads the cart and the item, returns NOT_HANDLED when no target type is given or
 * the item already sits there, and otherwise takes the item out of its groups, picks a matching
 * group, hands the move to moveItemToTargetOrder, reloads the cart, fills in a missing location
 * and saves it with pricing. The order, order item and fulfillment group services come from the
 * parent handler.
 */
package io.lanrara.core.order.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.service.LocationService;
import io.lanrara.core.order.service.dto.cart.MoveCartItemForm;
import io.lanrara.core.order.service.exception.CartOperationException;
import io.lanrara.core.order.service.type.CartOperationErrorType;

import java.util.Objects;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.springframework.transaction.annotation.Transactional;

/**
 * Moves an item of a cart to the fulfillment type (and, for a pickup, the location) the form asks
 * for: the item leaves its current fulfillment groups and joins a group of the cart that suits the
 * target, or a new one, and the cart is priced again. An item that already is where the form
 * wants it is left alone (NOT_HANDLED).
 */
@RegisterExtensionHandler(manager = "rcmCartServiceExtensionManager", priority = 1000)
public class MoveCartItemExtensionHandler extends AbstractCartServiceExtensionHandler {

    @Resource(name = "rcmLocationService")
    protected LocationService locationService;

    /**
     * rollbackFor makes Spring roll back on this checked exception too, so a pricing failure at
     * the end also undoes the removal from the old groups.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = CartOperationException.class)
    public ExtensionResultStatusType moveOrderItem(Long id, MoveCartItemForm moveCartItemForm) throws CartOperationException {
        Order order = orderService.findOrderById(id);
        if (order == null) {
            throw new CartOperationException(CartOperationErrorType.NO_REQUESTED_ORDER);
        }
        OrderItem orderItem = findOrderItem(order, moveCartItemForm.getOrderItemId());
        if (orderItem == null) {
            throw new CartOperationException(CartOperationErrorType.NO_MATCHED_ORDER_ITEM);
        }
        FulfillmentType targetType = moveCartItemForm.getFulfillmentType();
        // A null target type returns early, which also keeps matches from calling equals on null
        // below.
        if (targetType == null || isAlreadyPlaced(order, orderItem, moveCartItemForm)) {
            return ExtensionResultStatusType.NOT_HANDLED;
        }

        Sku sku = orderItemService.getValidSkuFromOrderItem(orderItem);
        fulfillmentGroupService.removeOrderItemFromFullfillmentGroups(order, orderItem);
        // Searched after the removal, so the first group of the cart with the target type and
        // location is picked; null when none fits.
        FulfillmentGroup candidate = findCandidateGroup(order, moveCartItemForm);
        moveItemToTargetOrder(moveCartItemForm, order, candidate, sku, orderItem);

        // Reloaded after the move so the group now holding the item is looked up in the cart as it
        // stands.
        order = orderService.findOrderById(id);
        if (moveCartItemForm.getLocationId() != null) {
            Location location = locationService.findLocationById(moveCartItemForm.getLocationId());
            FulfillmentGroup placed = findGroupOf(order, orderItem);
            // The asked-for location is only filled into a group that has none, so a location
            // already set is never overwritten, and an unknown location id changes nothing.
            if (placed != null && placed.getLocation() == null && location != null) {
                placed.setLocation(location);
            }
        }
        try {
            orderService.save(order, true);
        } catch (PricingException e) {
            // Wrapped as ERROR_MOVE_ITEM with the pricing failure as cause, which also triggers
            // the rollback.
            throw new CartOperationException(CartOperationErrorType.ERROR_MOVE_ITEM, e);
        }
        return ExtensionResultStatusType.HANDLED;
    }

    protected OrderItem findOrderItem(Order order, Long orderItemId) {
        for (OrderItem item : order.getOrderItems()) {
            if (Objects.equals(item.getId(), orderItemId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Whether every group holding the item already has the target type (and location, when one is
     * asked for).
     */
    protected boolean isAlreadyPlaced(Order order, OrderItem orderItem, MoveCartItemForm form) {
        boolean found = false;
        for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
            for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                if (orderItem.equals(fgi.getOrderItem())) {
                    found = true;
                    if (!matches(fg, form)) {
                        return false;
                    }
                }
            }
        }
        // An item held by no group yields false, so it is moved rather than skipped. Example: an
        // item in one group of the target type and one of another type returns false when the loop
        // reaches the other group.
        return found;
    }

    protected boolean matches(FulfillmentGroup fg, MoveCartItemForm form) {
        // A form with no location matches any group of the target type, whatever its location.
        return form.getFulfillmentType().equals(fg.getType())
                && (form.getLocationId() == null || Objects.equals(form.getLocationId(), fg.getLocationId()));
    }

    /**
     * A group of the cart with the target type and location, or null.
     */
    protected FulfillmentGroup findCandidateGroup(Order order, MoveCartItemForm form) {
        for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
            if (matches(fg, form)) {
                return fg;
            }
        }
        return null;
    }

    protected FulfillmentGroup findGroupOf(Order order, OrderItem orderItem) {
        for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
            for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                if (orderItem.equals(fgi.getOrderItem())) {
                    return fg;
                }
            }
        }
        return null;
    }
}
