/*
 * Releases inventory reservations for a claim's items, and is registered only in the cancel
 * request processor. It groups the claim items by valid SKU into one RequestInventoryDTO per SKU.
 * For a CANCEL claim it asks the contextual inventory service to cancel the reservations. The same
 * map is then recorded in a ClaimActivityState for the rollback handler.
 */
package io.lanrara.core.workflow.claim.request;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.inventory.domain.dto.InventoryItem;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.state.ClaimActivityState;
import io.lanrara.core.workflow.state.InventoryActivityState;

import java.util.HashMap;
import java.util.Map;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.ActivityStateManagerImpl;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.springframework.beans.factory.annotation.Autowired;

@RegisterActivity(
        value = "incrementInventoryActivity",
        activities = {
                @RegisterActivity.Activity(
                        processor = "cancelRequestProcessor",
                        priority = 500,
                        rollbackHandler = "rcmIncrementInventoryRollbackHandler")
        })
public class IncrementInventory extends AbstractClaimActivity {
    public static final String STAGE = IncrementInventory.class.getSimpleName();

    @Autowired
    protected ContextualInventoryService inventoryService;

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {

        ClaimOperationRequest seed = context.getSeedData();

        Map<Sku, RequestInventoryDTO> targetInventories = getTargetInventoriesToIncrement(seed);

        InventoryActivityState<Order> inventoryState = new InventoryActivityState<>(STAGE, seed.getTarget());
        // Only CANCEL claims release reservations; for any other type the map is still built and
        // still stored in the rollback state.
        if (seed.getClaim().getClaimType().equals(ClaimType.CANCEL)) {
            inventoryService.cancelReserveInventory(targetInventories, inventoryState);
        }

        // The rollback state carries the same map object that was passed to the inventory service,
        // so the rollback handler works from the same SKUs and quantities.
        ClaimActivityState<Order> rollbackState = new ClaimActivityState<>(STAGE, seed.getTarget());
        rollbackState.setInventories(targetInventories);

        // The state is registered under STAGE only when a rollback handler is configured and the
        // framework is not registering it automatically.
        if (rollbackHandler != null && !getAutomaticallyRegisterRollbackHandler()) {
            getStateConfigurations().put(STAGE, rollbackState);
            ActivityStateManagerImpl.getStateManager().registerState(this, context, getRollbackRegion(), rollbackHandler, getStateConfigurations());
        }

        return context;
    }

    // Builds one DTO per SKU and hands it one InventoryItem per claim item. For example, two claim
    // items for the same SKU with quantities 2 and 1 give a single DTO that receives two items,
    // one of quantity 2 and one of quantity 1.
    private Map<Sku, RequestInventoryDTO> getTargetInventoriesToIncrement(ClaimOperationRequest seed) {

        Map<Sku, RequestInventoryDTO> inventoryToIncrement = new HashMap<>();

        for (ClaimItem claimItem : seed.getClaim().getClaimItems()) {

            // The map key is the SKU returned by the valid-SKU lookup on the claim item's order
            // item. Claim items on different order items therefore share a DTO when that lookup
            // returns the same SKU.
            final Sku sku = orderItemService.getValidSkuFromOrderItem(claimItem.getOrderItem());
            RequestInventoryDTO dto = inventoryToIncrement.containsKey(sku) ? inventoryToIncrement.get(sku) : new RequestInventoryDTO(sku);

            FulfillmentGroupItem fgi = claimItem.getFulfillmentGroupItem();
            int quantity = claimItem.getQuantity();

            // The fulfillment type, location and pickup location are read from the claim item's
            // fulfillment group, so each released quantity is tied to that group's locations.
            InventoryItem inventoryItem = new InventoryItem<>(dto)
                    .fulfillmentType(fgi.getFulfillmentGroup().getType())
                    .quantity(quantity)
                    .skuId(sku.getId())
                    .locationId(fgi.getFulfillmentGroup().getLocationId())
                    // the reserve was taken for the placed order's item, which a replaced order's copy names
                    .fulfillmentGroupItemId(fgi.getClonedId())
                    .pickupLocationId(fgi.getFulfillmentGroup().getPickupLocationId());

            dto.inventory(inventoryItem);

            inventoryToIncrement.put(sku, dto);
        }

        return inventoryToIncrement;
    }
}
