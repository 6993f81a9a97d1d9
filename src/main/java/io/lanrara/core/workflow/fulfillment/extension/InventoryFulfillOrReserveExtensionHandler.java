/*
 * Moves stock on once a fulfillment group's status has been updated. A group now FULFILLED has its
 * items' stock fulfilled, and a group now DELIVERED has it delivered, each through the inventory
 * manage service with the items' cloned ids. Other statuses leave stock untouched. It runs as a
 * handler of the fulfillment extension manager at priority 200.
 */
package io.lanrara.core.workflow.fulfillment.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.fulfillment.service.exception.FulfillmentException;
import io.lanrara.core.inventory.service.InventoryManageService;
import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

@RegisterExtensionHandler(manager = "rcmFulfillmentExtensionManager", priority = 200)
public class InventoryFulfillOrReserveExtensionHandler implements FulfillmentExtensionHandler {

    @Resource(name = "rcmInventoryManageService")
    protected InventoryManageService inventoryManageService;

    @Override
    public ExtensionResultStatusType postUpdateFulfillmentStatus(FulfillmentSeed seed, List<FulfillmentGroupItem> fulfillmentGroupItems) throws FulfillmentException, InventoryUnavailableException {
        // Only the group's status decides the branch; the items passed in are not checked for a
        // status of their own.
        if (EnumTypeUtil.equals(seed.getFulfillmentGroup().getStatus(), FulfillmentGroupStatusType.FULFILLED)) {
            try {
                inventoryManageService.fulfillInventory(getTargetedFulfillmentGroupItemIds(fulfillmentGroupItems));
            } catch (InventoryUnavailableException e) {
                e.printStackTrace();
                // The inventory failure is rethrown as a FulfillmentException with the same
                // message and the seed attached, so the workflow sees it as its own error. The
                // delivered branch has no such wrapping and lets InventoryUnavailableException
                // through, as the method declares.
                throw new FulfillmentException(e.getMessage(), seed);
            }
        } else if (EnumTypeUtil.equals(seed.getFulfillmentGroup().getStatus(), FulfillmentGroupStatusType.DELIVERED)) {
            inventoryManageService.deliverInventory(getTargetedFulfillmentGroupItemIds(fulfillmentGroupItems));
        }
        // Every path that returns gives NOT_HANDLED, whichever branch ran.
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Null or empty input gives a new empty list, never null. Each item is taken by its cloned id,
     * the item it was copied from, for which the claim steps keep its reserve: on an order without
     * claims, items with ids 5 and 9 give [5, 9].
     */
    protected List<Long> getTargetedFulfillmentGroupItemIds(List<FulfillmentGroupItem> fulfillmentGroupItems) {
        if (CollectionUtils.isEmpty(fulfillmentGroupItems)) {
            return new ArrayList<>();
        }
        return fulfillmentGroupItems.stream().map(FulfillmentGroupItem::getClonedId).collect(Collectors.toList());
    }

    @Override
    public boolean isEnabled() {
        // Always enabled; the handler has no switch of its own.
        return true;
    }

}
