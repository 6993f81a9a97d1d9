/*
 * Checks that the claim is IN_COLLECT, chooses the responsibility to record, has the order
 * management service mark the return received with it, stores the returned claim in the request,
 * and completes with the receive processor and received endpoint types.
 */
package io.lanrara.core.workflow.claim.receive;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.service.type.ResponsibilityType;
import io.lanrara.core.order.service.type.ReturnStatusType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.webhook.event.type.ClaimReturnEndpointType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.workflow.ProcessContext;

/**
 * Records that the returned items came back: the return moves to IN_INSPECT and takes the
 * responsibility the request names (the return's own when the request leaves it open).
 */
@RegisterActivity(
        value = "receiveReturnActivity",
        activities = @RegisterActivity.Activity(processor = "returnReceiveProcessor", priority = 200))
public class ReceiveReturn extends AbstractClaimActivity {

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {
        ClaimOperationRequest request = context.getSeedData();
        orderManagementService.validateClaimStatus(request.getClaim(), ReturnStatusType.IN_COLLECT);
        ClaimReturn claimReturn = (ClaimReturn) request.getClaim();
        ResponsibilityType responsibilityType = request.getClaimRequest().getClaimRequestDTO().getResponsibilityType();
        // AMBIGUITY in the request defers to a type already on the return: a request of AMBIGUITY
        // with a type set on the return gives that type; with none on the return, AMBIGUITY is
        // passed on; any other request value, null included, is used as it is.
        if (ResponsibilityType.AMBIGUITY.equals(responsibilityType) && claimReturn.getResponsibilityType() != null) {
            responsibilityType = claimReturn.getResponsibilityType();
        }
        ClaimReturn claim = orderManagementService.receiveClaimReturn(claimReturn, responsibilityType);
        request.setClaim(claim);
        return executeReturnActivityComplete(context, ClaimProcessorType.RETURN_RECEIVE, ClaimReturnEndpointType.CLAIM_RETURN_RECEIVED);
    }
}
