package io.lanrara.core.workflow.claim.request.rollback;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.fulfillment.service.FulfillmentGroupItemDetailService;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.springframework.stereotype.Service;

/**
 * Rollback for the claim detail stage: removes the details the claim added to the fulfillment
 * group items its claim items were copied from. The stage records no state, so the claim is read
 * from the seed.
 */
@Service("rcmCreateFulfillmentGroupItemDetailOnClaimRollbackHandler")
public class CreateFulfillmentGroupItemDetailOnClaimRollbackHandler implements RollbackHandler<ClaimOperationRequest> {

    @Resource(name = "rcmFulfillmentGroupItemDetailService")
    protected FulfillmentGroupItemDetailService fulfillmentGroupItemDetailService;

    @Override
    public void rollbackState(Activity<? extends ProcessContext<ClaimOperationRequest>> activity,
            ProcessContext<ClaimOperationRequest> context,
            Map<String, ActivityState> stateConfigurations)
            throws RollbackFailureException
    {
        // Read from the seed because the stage records no state; the state map passed in is not
        // used.
        Claim claim = context.getSeedData().getClaim();
        // One id per claim item, so two claim items cut from the same cloned item add that id
        // twice.
        List<Long> fgiIds = new ArrayList<>();
        // The same cloned ids the stage handed to the detail workflow.
        for (ClaimItem item : claim.getClaimItems()) {
            fgiIds.add(item.getFulfillmentGroupItem().getClonedId());
        }
        // Details are archived only where both the item id and this claim id match, so details
        // that other claims added to the same items remain.
        fulfillmentGroupItemDetailService.archiveFulfillmentGroupItemDetailsByClaimId(fgiIds, claim.getId());
    }
}
