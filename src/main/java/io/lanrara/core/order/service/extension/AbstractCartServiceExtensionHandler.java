package io.lanrara.core.order.service.extension;

import io.lanrara.common.util.CollectionUtil;
import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.dto.cart.MoveCartItemForm;
import io.lanrara.core.order.service.exception.CartOperationException;
import io.lanrara.core.order.service.type.CartProcessType;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.call.FulfillmentGroupItemRequest;
import org.dalnovan.core.order.service.call.FulfillmentGroupRequest;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.pricing.service.exception.PricingException;

/**
 * Base for cart handlers: both overrides answer NOT_HANDLED, so a subclass takes over only the
 * calls it overrides, and it gets helpers to place a moved item into a fulfillment group.
 */
public abstract class AbstractCartServiceExtensionHandler implements CartServiceExtensionHandler {


    @Resource(name="blOrderService")
    protected OrderService orderService;

    @Resource(name="blOrderItemService")
    protected OrderItemService orderItemService;

    @Resource(name="blInventoryService")
    protected ContextualInventoryService inventoryService;

    @Resource(name="blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Override
    public ExtensionResultStatusType moveOrderItem(Long id, MoveCartItemForm moveCartItemForm) throws CartOperationException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType validateCartProcess(CartProcessType cartProcessType, Order cart, CartOperationForm cartOperation) throws CartOperationException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Adds to the given group only when inspectNewFulfillmentGroupNeeded returns false; otherwise
     * a new group is built for the item.
     */
    protected void moveItemToTargetOrder(MoveCartItemForm moveCartItemForm, Order order, FulfillmentGroup fg, Sku sku, OrderItem targetItem) throws CartOperationException {
        boolean createNewFulfillmentGroup = inspectNewFulfillmentGroupNeeded(fg, moveCartItemForm, sku);
        if(createNewFulfillmentGroup) {
            // 이동 가능한 Fulfillment Group 이 없는 경우 신규 생성 필요
            addItemToNewFulfillmentGroup(order, moveCartItemForm, targetItem);
        } else {
            try {
                fulfillmentGroupService.addItemToFulfillmentGroup(create(order, fg, targetItem), true);
            } catch (PricingException e) {
                // A pricing failure here is rethrown as CartOperationException, as in
                // addItemToNewFulfillmentGroup.
                e.printStackTrace();
                throw new CartOperationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns true when fg is null, and true for any fulfillment type other than PHYSICAL_PICKUP,
     * so only pickup can reuse an existing group.
     */
    protected boolean inspectNewFulfillmentGroupNeeded(FulfillmentGroup fg, MoveCartItemForm moveCartItemForm, Sku sku){
        // Flow
        // 1. 존재하는 후보군 Fulfillment Group 이 없으면, 새로운 Fulfillment Group 필요
        if(fg == null) return true;

        // 2. PHYSICAL_PICKUP 의 경우 후보군 Fulfillment Group 을 사용할 수 있는지 확인
        else if(moveCartItemForm.getFulfillmentType() != null && moveCartItemForm.getFulfillmentType().equals(FulfillmentType.PHYSICAL_PICKUP)) {

            // [1] Fulfillment 타입이 PHYSICAL_PICKUP 인 경우는 해당 아이템과 일치하는 Location 이 있는지 추가로 확인
            if(fg.getLocation() != null) {
                // A pickup group keeps its location only if that location holds an inventory row
                // for the sku.
                Inventory inventory = inventoryService.findInventory(sku, fg.getLocationId());
                // [1-1] 재고행이 없다면 새로운 Fulfillment Group 이 필요함
                return inventory == null;
            }

            // [2] Location 이 없는 후보군은 그대로 사용
            return false;
        }

        // 3. 그 외의 Fulfillment Type 은 새로운 Fulfillment Group 필요
        return true;
    }

    /**
     * The group is requested on the item's own order, while the item request carries the cart
     * argument and no group.
     */
    protected void addItemToNewFulfillmentGroup(Order cart, MoveCartItemForm moveCartItemForm, OrderItem targetItem) throws CartOperationException {
        FulfillmentGroupRequest req = new FulfillmentGroupRequest();
        req.setOrder(targetItem.getOrder());
        req.setFulfillmentType(moveCartItemForm.getFulfillmentType());
        req.setFulfillmentGroupItemRequests(CollectionUtil.list(create(cart, null, targetItem)));
        try {
            fulfillmentGroupService.addFulfillmentGroupToOrder(req, true);
        } catch (PricingException e) {
            // A pricing failure is printed and rethrown as CartOperationException, so the caller
            // does not go on as if the group was added.
            e.printStackTrace();
            throw new CartOperationException(e.getMessage(), e);
        }
    }

    /**
     * Moves the whole quantity of the item, never part of it.
     */
    protected FulfillmentGroupItemRequest create(Order order, FulfillmentGroup fg, OrderItem targetItem){
        FulfillmentGroupItemRequest req = new FulfillmentGroupItemRequest();
        req.setFulfillmentGroup(fg);
        req.setOrder(order);
        req.setOrderItem(targetItem);
        req.setQuantity(targetItem.getQuantity());
        return req;
    }
}
