/*
 * Sendback activity in returnSendbackProcessor, at priority 200, that records a return claim as
 * collected. It casts the seed data's claim to ClaimReturn and passes it to collectClaimReturn. It
 * then writes the returned claim back into the seed data and finishes through
 * executeReturnActivityComplete with the RETURN_SENDBACK processor type and the
 * CLAIM_RETURN_COLLECTED endpoint type. When a rollback handler is set and automatic registration
 * is off, it first saves the collected claim's return status in a state under STAGE and registers
 * that state with the state manager.
 */
package io.lanrara.core.workflow.claim.sendback;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.webhook.event.type.ClaimReturnEndpointType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.state.ClaimActivityState;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.ActivityStateManagerImpl;
import org.dalnovan.core.order.domain.Order;

@RegisterActivity(
        value = "processSendbackActivity",
        activities = {
                @RegisterActivity.Activity(
                        processor = "returnSendbackProcessor",
                        priority = 200,
                        rollbackHandler = "rcmProcessSendbackRollbackHandler"
                )
        }
)
public class ProcessSendback extends AbstractClaimActivity {

    // The key is the simple class name "ProcessSendback", and the rollback state is stored under
    // this key.
    public static final String STAGE = ProcessSendback.class.getSimpleName();

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {
        ClaimOperationRequest request = context.getSeedData();
        Claim claim = context.getSeedData().getClaim();

        // The cast throws ClassCastException if the seed claim is not a ClaimReturn.
        claim = orderManagementService.collectClaimReturn((ClaimReturn) claim);

        ClaimActivityState<Order> rollbackState = new ClaimActivityState<>(STAGE, request.getTarget());
        // Manual registration happens only with a handler present and automatic registration
        // disabled; otherwise the new state object is never stored.
        if (rollbackHandler != null && !getAutomaticallyRegisterRollbackHandler()) {
            // The return status comes from the claim returned by collectClaimReturn, so it
            // reflects the claim after collection.
            rollbackState.setReturnStatusType(((ClaimReturn) claim).getReturnStatusType());
            getStateConfigurations().put(STAGE, rollbackState);
            ActivityStateManagerImpl.getStateManager().registerState(this, context, getRollbackRegion(), rollbackHandler, getStateConfigurations());
        }

        // The collected claim replaces the earlier one in the seed data, so later activities in
        // the processor see it.
        context.getSeedData().setClaim(claim);

        return executeReturnActivityComplete(context, ClaimProcessorType.RETURN_SENDBACK, ClaimReturnEndpointType.CLAIM_RETURN_COLLECTED);
    }
}
