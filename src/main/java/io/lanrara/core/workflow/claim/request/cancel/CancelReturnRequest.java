package io.lanrara.core.workflow.claim.request.cancel;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.webhook.event.type.ClaimReturnEndpointType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.workflow.ProcessContext;

/**
 * Cancels a return request the validation (100) let through: the return moves to CANCELLED and
 * its exchange order, if any, is cancelled through the exchangeOrderCancel workflow. The
 * fulfillment group item details it made were removed before (300).
 */
@RegisterActivity(
        value = "cancelReturnRequestActivity",
        activities = @RegisterActivity.Activity(processor = "returnRequestCancelProcessor", priority = 500))
public class CancelReturnRequest extends AbstractClaimActivity {

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {
        // The seed takes the claim the cancel returns, so the completion below and any later step
        // work on the cancelled return, not the one the validation loaded.
        ClaimOperationRequest request = context.getSeedData();
        ClaimReturn claim = orderManagementService.cancelClaimReturn((ClaimReturn) request.getClaim());
        request.setClaim(claim);
        // Runs last, once the status has changed, with the RETURN_REQUEST_CANCEL processor type
        // and the CLAIM_RETURN_CANCELLED endpoint type.
        return executeReturnActivityComplete(context, ClaimProcessorType.RETURN_REQUEST_CANCEL, ClaimReturnEndpointType.CLAIM_RETURN_CANCELLED);
    }
}
