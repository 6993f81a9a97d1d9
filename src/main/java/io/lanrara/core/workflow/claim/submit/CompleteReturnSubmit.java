/*
 * Ends the return submit workflow at priority 800 for returns that are not exchanges. It delegates
 * to executeReturnActivityComplete with the RETURN_SUBMIT processor type and the
 * CLAIM_RETURN_SUBMITTED webhook endpoint.
 */
package io.lanrara.core.workflow.claim.submit;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.webhook.event.type.ClaimReturnEndpointType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.workflow.ProcessContext;

/**
 * Ends the submit of a plain (non exchange) return once it is refunded: webhook, notification and
 * the claim handlers. Exchanges end in ExchangeOrderSubmit (700).
 */
@RegisterActivity(
        value = "completeReturnSubmitActivity",
        activities = @RegisterActivity.Activity(processor = "returnSubmitProcessor", priority = 800))
public class CompleteReturnSubmit extends AbstractClaimActivity {

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {
        ClaimReturn claim = (ClaimReturn) context.getSeedData().getClaim();
        // An exchange return gets the context back unchanged, with no webhook, notification or
        // handler call made here.
        if (claim.isClaimExchange()) {
            return context;
        }
        return executeReturnActivityComplete(context, ClaimProcessorType.RETURN_SUBMIT, ClaimReturnEndpointType.CLAIM_RETURN_SUBMITTED);
    }
}
