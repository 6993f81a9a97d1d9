package io.lanrara.core.workflow.claim.submit;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.service.dto.ClaimItemRequestDTO;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.order.service.dto.EstimateRefundDTO;
import io.lanrara.core.order.service.type.ResponsibilityType;
import io.lanrara.core.order.service.type.ReturnStatusType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.workflow.ProcessContext;

/**
 * Settles an inspected return: the refund is estimated for the return's items (those the request
 * names, or else every item of the return), with its responsibility and return delivery, and the
 * return takes the estimate (refund amounts, imputed fees, payment lines) and moves to REFUNDED,
 * or TRANS_EXCHANGE for an exchange. The refund itself is carried out next (600).
 */
@RegisterActivity(
        value = "submitReturnActivity",
        activities = @RegisterActivity.Activity(processor = "returnSubmitProcessor", priority = 400))
public class SubmitReturn extends AbstractClaimActivity {

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {
        ClaimOperationRequest request = context.getSeedData();
        // Only a return IN_INSPECT may be submitted, and the check runs before the request DTO is
        // filled in.
        orderManagementService.validateClaimStatus(request.getClaim(), ReturnStatusType.IN_INSPECT);
        ClaimReturn claimReturn = (ClaimReturn) request.getClaim();

        ClaimRequestDTO dto = request.getClaimRequest().getClaimRequestDTO();
        // A null or empty item list means every item of the return with its full claimed quantity.
        // The request's own DTO is changed, so later steps see the filled list.
        if (CollectionUtils.isEmpty(dto.getClaimItems())) {
            List<ClaimItemRequestDTO> items = new ArrayList<>();
            for (ClaimItem claimItem : claimReturn.getClaimItems()) {
                items.add(new ClaimItemRequestDTO(claimItem.getFulfillmentGroupItem().getId(), claimItem.getQuantity()));
            }
            dto.setClaimItems(items);
        }
        // the responsibility and return delivery the return holds, where the request leaves them
        // open (as the receive step does), so a buyer-fault return keeps its return fee back
        if (ResponsibilityType.AMBIGUITY.equals(dto.getResponsibilityType()) && claimReturn.getResponsibilityType() != null) {
            dto.setResponsibilityType(claimReturn.getResponsibilityType());
        }
        // The return's delivery option is used only where the request names none.
        if (dto.getFulfillmentOptionId() == null && claimReturn.getReturnFulfillmentOption() != null) {
            dto.setFulfillmentOptionId(claimReturn.getReturnFulfillmentOption().getId());
        }
        // Must come after the DTO is filled in, since the estimate is given the claim request that
        // holds it.
        EstimateRefundDTO estimate = orderManagementService.simulateRefundAmount(request.getPlacedOrder(), request.getClaimRequest());
        // An error the estimate reports stops the workflow before the return is submitted.
        if (estimate.getError() != null && estimate.getError().isError()) {
            throw new WorkflowException(estimate.getError());
        }
        request.setEstimateRefundDTO(estimate);

        // The estimate is set on the request before this call, which is given the whole request.
        ClaimReturn claim = orderManagementService.submitClaimReturn(request);
        request.setClaim(claim);
        return context;
    }
}
