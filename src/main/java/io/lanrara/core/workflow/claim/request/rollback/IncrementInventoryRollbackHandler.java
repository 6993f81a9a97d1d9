/*
 * Restores, on rollback of a cancel claim, the inventory reserves that IncrementInventory
 * released. It takes the ClaimActivityState stored under IncrementInventory.STAGE and passes its
 * recorded inventories to InventoryManageService.revertCancelReserveInventory. A claim of any
 * other type, or a map without that entry, leaves inventory untouched.
 */
package io.lanrara.core.workflow.claim.request.rollback;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.inventory.service.InventoryManageService;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.claim.request.IncrementInventory;
import io.lanrara.core.workflow.state.ClaimActivityState;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.springframework.stereotype.Service;

/**
 * Rollback for the inventory stage: puts back the reserves a cancel claim released, from the
 * inventories recorded in the stage state (they carry the ids of the released reserves).
 */
@Service("rcmIncrementInventoryRollbackHandler")
public class IncrementInventoryRollbackHandler implements RollbackHandler<ClaimOperationRequest> {

    @Resource(name = "rcmInventoryManageService")
    protected InventoryManageService inventoryManageService;

    @Override
    public void rollbackState(Activity<? extends ProcessContext<ClaimOperationRequest>> activity,
            ProcessContext<ClaimOperationRequest> context,
            Map<String, ActivityState> stateConfigurations)
            throws RollbackFailureException
    {
        // Only cancels released reserves, so only they are reverted.
        if (MapUtils.isNotEmpty(stateConfigurations) && stateConfigurations.containsKey(IncrementInventory.STAGE)
                && context.getSeedData().getClaim().getClaimType().equals(ClaimType.CANCEL)) {
            // The entry must be a ClaimActivityState; a different state type fails here with
            // ClassCastException, before the try, so it is not wrapped.
            ClaimActivityState state = (ClaimActivityState) stateConfigurations.get(IncrementInventory.STAGE);
            // Any exception from the revert, checked or not, is wrapped below so the caller always
            // receives it as a RollbackFailureException with the cause kept.
            try {
                inventoryManageService.revertCancelReserveInventory(state.getInventories());
            } catch (Exception e) {
                throw new RollbackFailureException(e);
            }
        }
    }
}
