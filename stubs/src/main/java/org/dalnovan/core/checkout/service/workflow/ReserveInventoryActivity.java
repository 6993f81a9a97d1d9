// Stand-in for the framework's checkout workflow: written from how this code calls it.
package org.dalnovan.core.checkout.service.workflow;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.inventory.domain.dto.InventoryItem;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.InventoryManageService;
import io.lanrara.core.workflow.OrderWorkflowHelper;
import io.lanrara.core.workflow.checkout.CheckoutSeed;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.type.InventoryType;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderItemService;

/**
 * The inventory step of checkout: reserves the stock of each fulfillment group item whose sku
 * checks quantity, at its group's location and keyed by the item, which fulfillment consumes and a
 * cancel releases. Short stock fails the checkout. Skipped when stock is reserved at cart time.
 */
@RegisterActivity(value = "blReserveInventoryActivity",
        activities = {
                @RegisterActivity.Activity(processor = "checkout", priority = 2000, rollbackHandler = "blReserveInventoryRollbackHandler")
        }
)
public class ReserveInventoryActivity extends BaseActivity<ProcessContext<CheckoutSeed>> {

    @Resource(name = "rcmInventoryManageService")
    protected InventoryManageService inventoryManageService;

    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    @Override
    public ProcessContext<CheckoutSeed> execute(ProcessContext<CheckoutSeed> context) throws Exception {
        if (OrderWorkflowHelper.isInventoryReserveCart()) {
            return context;
        }
        Order order = context.getSeedData().getOrder();
        Map<Sku, RequestInventoryDTO> reserves = new LinkedHashMap<>();
        for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
            for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                Sku sku = orderItemService.getValidSkuFromOrderItem(fgi.getOrderItem());
                if (sku == null || !InventoryType.CHECK_QUANTITY.equals(sku.getInventoryType())) {
                    continue;
                }
                RequestInventoryDTO dto = reserves.computeIfAbsent(sku, RequestInventoryDTO::new);
                dto.inventory(new InventoryItem<>(dto).skuId(sku.getId()).locationId(fg.getLocationId())
                        .fulfillmentType(fg.getType()).quantity(fgi.getQuantity()).orderId(order.getId())
                        .fulfillmentGroupItemId(fgi.getId()));
            }
        }
        if (!reserves.isEmpty()) {
            inventoryManageService.reserveInventory(reserves);
        }
        return context;
    }
}
