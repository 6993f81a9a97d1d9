/*
 * Serves both the reject and the terminate processor: it requires the claim to be a ClaimReturn
 * that is still available, has the order management service reject it, and completes under the
 * processor type the request named, with CLAIM_RETURN_REJECTED as the endpoint type either way.
 */
package io.lanrara.core.workflow.claim.reject;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.webhook.event.type.ClaimReturnEndpointType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.workflow.ProcessContext;

/**
 * Rejects a return (returnRejectProcessor), or stops a return in progress
 * (returnTerminateProcessor). Only a return that still counts (not cancelled, rejected or
 * archived) can be. The fulfillment group item details the return made are removed next (300).
 */
@RegisterActivity(
        value = "rejectReturnActivity",
        activities = {
                @RegisterActivity.Activity(processor = "returnRejectProcessor", priority = 200),
                @RegisterActivity.Activity(processor = "returnTerminateProcessor", priority = 200)
        })
public class RejectReturn extends AbstractClaimActivity {

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {
        ClaimOperationRequest request = context.getSeedData();
        // A null claim or a claim of another kind fails here as an invalid claim number, before
        // the cast below.
        if (!(request.getClaim() instanceof ClaimReturn)) {
            throw new WorkflowException(WorkflowErrorType.INVALID_CLAIM_NUMBER);
        }
        ClaimReturn claimReturn = (ClaimReturn) request.getClaim();
        // Unlike approve and receive, no single status is required; any return for which
        // isAvailable holds may be rejected.
        if (!claimReturn.isAvailable()) {
            throw new WorkflowException(WorkflowErrorType.CLAIM_STATUS_IS_NOT_MATCH);
        }
        ClaimProcessorType type = request.getClaimRequest().getClaimRequestDTO().getClaimProcessorType();
        ClaimReturn claim = orderManagementService.rejectClaimReturn(claimReturn);
        request.setClaim(claim);
        // Only RETURN_TERMINATE is kept as named; any other value, null included, is reported as
        // RETURN_REJECT.
        return executeReturnActivityComplete(context,
                ClaimProcessorType.RETURN_TERMINATE.equals(type) ? ClaimProcessorType.RETURN_TERMINATE : ClaimProcessorType.RETURN_REJECT,
                ClaimReturnEndpointType.CLAIM_RETURN_REJECTED);
    }
}
