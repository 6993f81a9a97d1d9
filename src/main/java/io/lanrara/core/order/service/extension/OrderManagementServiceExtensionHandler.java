package io.lanrara.core.order.service.extension;

import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.dto.ClaimRequest;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.order.service.dto.ClaimResultDTO;
import io.lanrara.core.order.service.dto.EstimateRefundDTO;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.Order;

/**
 * Every method has a default, so an implementation overrides only what it handles; NOT_HANDLED
 * means the caller keeps its own result.
 */
public interface OrderManagementServiceExtensionHandler extends ExtensionHandler {

    /**
     * buyerFault says whether the buyer caused the claim, which the fee or charge may depend on.
     */
    default ExtensionResultStatusType calculateImputedFee(ExtensionResultHolder<Money> erh, ClaimRequestDTO claimRequestDTO, Order target, Order temporary, boolean buyerFault) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    default ExtensionResultStatusType calculateReturnFulfillmentCharge(ExtensionResultHolder<Money> erh, ClaimRequest claimRequest, Order target, boolean buyerFault) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Runs after a claim request has been processed and may replace the result held in erh.
     */
    default ExtensionResultStatusType postProcessingClaimRequest(ExtensionResultHolder<ClaimResultDTO> erh, ClaimOperationRequest claimOperationRequest) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * for enabling/disabling specified implementation
     * enabled by default
     */
    default boolean isEnabled() {
        return true;
    }

    /**
     * for extending pre-calculating refund amount
     *
     * @param claimRequest information about 'what user wants to cancel'
     * @param order        original order
     * @param target       will be claimed order
     * @param claimType    which claim type is occured
     * @param erh          result holder
     * @return ExtensionResultStatusType.HANDLED if this method is successfully handled
     */
    default ExtensionResultStatusType overrideSimulateRefundAmount(ClaimRequest claimRequest, PlacedOrder order, Order target, ClaimType claimType, ExtensionResultHolder<EstimateRefundDTO> erh) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
