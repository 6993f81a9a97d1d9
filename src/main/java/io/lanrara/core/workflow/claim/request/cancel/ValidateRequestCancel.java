/*
 * Guards cancellation of a return request before later cancel activities run. It rejects a missing
 * claim, hands the request to the extension handler for additional validation, and then allows
 * only returns whose status is REQUESTED or APPROVED. Each failure ends the workflow with a
 * specific WorkflowException.
 */
package io.lanrara.core.workflow.claim.request.cancel;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.common.workflow.exception.WorkflowErrorType;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.service.type.ReturnStatusType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.claim.extension.ClaimProcessorExtensionHandler;

import org.dalnovan.common.workflow.ProcessContext;

@RegisterActivity(value = "returnValidateRequestCancelActivity",
        activities = @RegisterActivity.Activity(processor = "returnRequestCancelProcessor", priority = 100))
public class ValidateRequestCancel extends AbstractClaimActivity {

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {
        context.getSeedData().getClaimRequest().getClaimRequestDTO();
        Claim claim = context.getSeedData().getClaim();
        // A missing claim fails with INVALID_CLAIM_NUMBER before the extension handler is called.
        if (claim == null) {
            throw new WorkflowException(WorkflowErrorType.INVALID_CLAIM_NUMBER);
        }

        ((ClaimProcessorExtensionHandler) extensionManager.getProxy()).validateRequest(context.getSeedData());

        // Assumes the claim is a return. Any other claim subtype fails here with a
        // ClassCastException.
        ClaimReturn claimReturn = (ClaimReturn) claim;

        ReturnStatusType returnStatusType = claimReturn.getReturnStatusType();

        // Only these two statuses may be cancelled. Example: a return that has moved past APPROVED
        // into any other status fails with CANNOT_CANCEL_RETURN_REQUEST.
        if (!EnumTypeUtil.contains(returnStatusType, new EnumType[]{ReturnStatusType.REQUESTED, ReturnStatusType.APPROVED})) {

            throw new WorkflowException(WorkflowErrorType.CANNOT_CANCEL_RETURN_REQUEST);
        }

        // On success nothing is modified, and the same context is returned.
        return context;
    }
}
