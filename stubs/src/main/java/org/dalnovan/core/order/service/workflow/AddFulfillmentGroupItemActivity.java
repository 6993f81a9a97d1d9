// Stand-in for the framework's cart workflow: written from how this code calls it.
package org.dalnovan.core.order.service.workflow;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.location.domain.LocationImpl;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import java.util.Objects;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.FulfillmentGroupItemImpl;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.FulfillmentOptionService;
import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * Puts a newly added item that no earlier step placed into the order's fulfillment group of the
 * requested type, location and designated date, making that group when there is none.
 */
@RegisterActivity(value = "blAddFulfillmentGroupItemActivity",
        activities = @RegisterActivity.Activity(processor = "addCartItem", priority = 5000))
public class AddFulfillmentGroupItemActivity extends BaseActivity<ProcessContext<OrderOperationRequest>> {

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "blFulfillmentOptionService")
    protected FulfillmentOptionService fulfillmentOptionService;

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public ProcessContext<OrderOperationRequest> execute(ProcessContext<OrderOperationRequest> context) throws Exception {
        OrderOperationRequest request = context.getSeedData();
        Order order = request.getOrder();
        OrderItem item = request.getOrderItem();
        if (item == null || isPlaced(order, item)) {
            return context;
        }
        CartOperationForm form = request.getItemRequest();
        FulfillmentType type = form.getFulfillmentType() == null ? FulfillmentType.PHYSICAL_SHIP : form.getFulfillmentType();
        if (FulfillmentType.PHYSICAL_PICKUP_OR_SHIP.equals(type)) {
            type = FulfillmentType.PHYSICAL_SHIP;
        }
        FulfillmentGroup target = null;
        for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
            if (type.equals(fg.getType()) && Objects.equals(fg.getLocationId(), form.getLocationId())
                    && Objects.equals(fg.getDesignatedDate(), form.getDesignatedDate())) {
                target = fg;
                break;
            }
        }
        if (target == null) {
            target = fulfillmentGroupService.createEmptyFulfillmentGroup();
            target.setOrder(order);
            target.setType(type);
            if (form.getLocationId() != null) {
                target.setLocation(em.find(LocationImpl.class, form.getLocationId()));
            }
            target.setDesignated(form.isDesignated());
            target.setDesignatedDate(form.getDesignatedDate());
            target.setReservePickup(form.isReservePickup());
            target.setFulfillmentOption(fulfillmentOptionService.getDefaultFulfillmentOption(type));
            order.getFulfillmentGroups().add(target);
        }
        FulfillmentGroupItem fgi = new FulfillmentGroupItemImpl();
        fgi.setOrderItem(item);
        fgi.setQuantity(item.getQuantity());
        target.addFulfillmentGroupItem(fgi);
        return context;
    }

    protected boolean isPlaced(Order order, OrderItem item) {
        for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
            for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                OrderItem placed = fgi.getOrderItem();
                if (item.equals(placed) || placed instanceof DiscreteOrderItem && item.equals(((DiscreteOrderItem) placed).getBundleOrderItem())) {
                    return true;
                }
            }
        }
        return false;
    }
}
