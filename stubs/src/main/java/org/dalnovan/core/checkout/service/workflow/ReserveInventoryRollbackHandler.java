// Stand-in for the framework's checkout workflow: written from how this code calls it.
package org.dalnovan.core.checkout.service.workflow;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.inventory.service.InventoryManageService;
import io.lanrara.core.workflow.checkout.CheckoutSeed;

import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.springframework.stereotype.Component;

/**
 * Releases the reserves the checkout made for the order when a later checkout step fails.
 */
@Component("blReserveInventoryRollbackHandler")
public class ReserveInventoryRollbackHandler implements RollbackHandler<CheckoutSeed> {

    @Resource(name = "rcmInventoryManageService")
    protected InventoryManageService inventoryManageService;

    @Override
    public void rollbackState(Activity<? extends ProcessContext<CheckoutSeed>> activity, ProcessContext<CheckoutSeed> processContext,
            Map<String, ActivityState> stateConfiguration) throws RollbackFailureException {
        try {
            inventoryManageService.cancelReserveInventory(processContext.getSeedData().getOrder().getId());
        } catch (Exception e) {
            throw new RollbackFailureException(e);
        }
    }
}
