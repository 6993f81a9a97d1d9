/*
 * Puts a return back to APPROVED when the send-back stage is rolled back. It reads the
 * ClaimActivityState stored under ProcessSendback.STAGE and compares the return status recorded
 * there with the seed claim's current status. Only when they are equal is the status reset and the
 * claim saved through ClaimService. The seed claim must be a ClaimReturn.
 */
package io.lanrara.core.workflow.claim.sendback.rollback;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.service.ClaimService;
import io.lanrara.core.order.service.type.ReturnStatusType;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.claim.sendback.ProcessSendback;
import io.lanrara.core.workflow.state.ClaimActivityState;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.springframework.stereotype.Service;

/**
 * Rollback for the send-back stage: a return still in the status the stage recorded goes back to
 * APPROVED, the only status a send-back starts from.
 */
@Service("rcmProcessSendbackRollbackHandler")
public class ProcessSendbackRollbackHandler implements RollbackHandler<ClaimOperationRequest> {

    @Resource(name = "rcmClaimService")
    protected ClaimService claimService;

    @Override
    public void rollbackState(Activity<? extends ProcessContext<ClaimOperationRequest>> activity,
            ProcessContext<ClaimOperationRequest> context,
            Map<String, ActivityState> stateConfigurations)
            throws RollbackFailureException
    {
        if (MapUtils.isNotEmpty(stateConfigurations) && stateConfigurations.containsKey(ProcessSendback.STAGE)) {
            ClaimActivityState state = (ClaimActivityState) stateConfigurations.get(ProcessSendback.STAGE);
            // The cast fails with ClassCastException for a claim that is not a ClaimReturn.
            ClaimReturn claim = (ClaimReturn) context.getSeedData().getClaim();
            // A return whose status no longer equals the recorded one is left as it is and nothing
            // is saved, for example recorded X and current X resets to APPROVED, while recorded X
            // and current Y changes nothing.
            if (claim.getReturnStatusType().equals(state.getReturnStatusType())) {
                claim.setReturnStatusType(ReturnStatusType.APPROVED);
                claimService.save(claim);
            }
        }
    }
}
