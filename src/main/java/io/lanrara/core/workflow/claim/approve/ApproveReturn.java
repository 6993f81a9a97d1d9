/*
 * Checks that the claim is still REQUESTED, has the order management service approve it as a
 * ClaimReturn, puts the claim it returns into the request, and completes through the shared helper
 * with the approve processor and endpoint types.
 */
package io.lanrara.core.workflow.claim.approve;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.service.type.ReturnStatusType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.webhook.event.type.ClaimReturnEndpointType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.workflow.ProcessContext;

/**
 * Approves a requested return; the approval date is set and the claim moves to APPROVED.
 */
@RegisterActivity(
        value = "approveReturnActivity",
        activities = @RegisterActivity.Activity(processor = "returnApproveProcessor", priority = 200))
public class ApproveReturn extends AbstractClaimActivity {

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {
        ClaimOperationRequest request = context.getSeedData();
        // The status check runs before the approval, so the approval is only reached once the
        // check has returned.
        orderManagementService.validateClaimStatus(request.getClaim(), ReturnStatusType.REQUESTED);
        ClaimReturn claim = orderManagementService.approveClaimReturn((ClaimReturn) request.getClaim());
        // The claim returned by the service replaces the old one, so the completion step sees the
        // approved claim.
        request.setClaim(claim);
        return executeReturnActivityComplete(context, ClaimProcessorType.RETURN_APPROVE, ClaimReturnEndpointType.CLAIM_RETURN_APPROVED);
    }
}
