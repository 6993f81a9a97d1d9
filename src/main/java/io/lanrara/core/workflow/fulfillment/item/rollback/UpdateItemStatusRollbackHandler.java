/*
 * Removes fulfillment group item details when the item status stage rolls back. It reads the
 * FulfillmentItemActivityState stored under UpdateItemStatuses.STAGE and archives, for each id
 * list in its target map, the details tied to the claim id of the state's entity. A missing or
 * empty state map leaves the details as they are.
 */
package io.lanrara.core.workflow.fulfillment.item.rollback;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.fulfillment.service.FulfillmentGroupItemDetailService;
import io.lanrara.core.workflow.fulfillment.FulfillmentItemSeed;
import io.lanrara.core.workflow.fulfillment.item.UpdateItemStatuses;
import io.lanrara.core.workflow.state.FulfillmentItemActivityState;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.springframework.stereotype.Service;

/**
 * Rollback for the item status stage: removes the details of the run's claim from the items the
 * stage recorded, per fulfillment group.
 */
@Service("rcmUpdateItemStatusRollbackHandler")
public class UpdateItemStatusRollbackHandler implements RollbackHandler<FulfillmentItemSeed> {

    @Resource(name = "rcmFulfillmentGroupItemDetailService")
    protected FulfillmentGroupItemDetailService fulfillmentGroupItemDetailService;

    @Override
    public void rollbackState(Activity<? extends ProcessContext<FulfillmentItemSeed>> activity,
            ProcessContext<FulfillmentItemSeed> context,
            Map<String, ActivityState> stateConfigurations)
            throws RollbackFailureException
    {
        if (MapUtils.isNotEmpty(stateConfigurations) && stateConfigurations.containsKey(UpdateItemStatuses.STAGE)) {
            // The raw cast is unchecked, so the stage must have stored a
            // FulfillmentItemActivityState, and its entity must supply the claim id used below.
            FulfillmentItemActivityState<FulfillmentItemSeed> state = (FulfillmentItemActivityState) stateConfigurations.get(UpdateItemStatuses.STAGE);
            // Only the values of the map are read, and each one becomes a separate archive call.
            // For example, {g1: [1, 2], g2: [3]} makes two calls, one with [1, 2] and one with
            // [3], both with the same claim id.
            for (List<Long> fgiIds : state.getTargetItems().values()) {
                fulfillmentGroupItemDetailService.archiveFulfillmentGroupItemDetailsByClaimId(fgiIds, state.getEntity().getClaimId());
            }
        }
    }
}
