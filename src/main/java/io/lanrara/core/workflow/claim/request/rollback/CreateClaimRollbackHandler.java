/*
 * Undoes the claim-creation stage of a claim workflow during rollback. It looks up the state that
 * the CreateClaim stage registered under its STAGE key and takes the claim from that state's
 * request. For a cancel claim it deletes every attached replaced order, and then it archives the
 * claim through the order management service. Nothing happens when the state map is null or empty,
 * or has no entry under that key.
 */
package io.lanrara.core.workflow.claim.request.rollback;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimCancel;
import io.lanrara.core.order.domain.ReplacedOrder;
import io.lanrara.core.order.service.OrderManagementService;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.claim.request.CreateClaim;
import io.lanrara.core.workflow.state.ClaimActivityState;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.dalnovan.core.order.service.OrderService;
import org.springframework.stereotype.Service;

@Service("rcmCreateClaimRollbackHandler")
public class CreateClaimRollbackHandler implements RollbackHandler<ClaimOperationRequest> {

    @Resource(name = "rcmOrderManagementService")
    protected OrderManagementService orderManagementService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Override
    public void rollbackState(Activity<? extends ProcessContext<ClaimOperationRequest>> activity,
            ProcessContext<ClaimOperationRequest> context,
            Map<String, ActivityState> stateConfigurations)
            throws RollbackFailureException
    {
        if (MapUtils.isNotEmpty(stateConfigurations)) {
            if (stateConfigurations.containsKey(CreateClaim.STAGE)) {
                // The cast assumes the value stored under CreateClaim.STAGE is a
                // ClaimActivityState; any other ActivityState type would throw ClassCastException
                // here.
                ClaimActivityState state = (ClaimActivityState) stateConfigurations.get(CreateClaim.STAGE);
                Claim claim = state.getRequest().getClaim();
                // Only cancel claims have replaced orders to remove; every other claim type goes
                // straight to archiving.
                if (claim instanceof ClaimCancel) {
                    // emptyIfNull turns a null replaced-order collection into an empty one, so the
                    // loop runs zero times instead of throwing.
                    for (ReplacedOrder replacedOrder : CollectionUtils.emptyIfNull(((ClaimCancel) claim).getReplacedOrders())) {
                        orderService.deleteOrder(replacedOrder);
                    }
                }
                // Archiving runs for every claim type, and only after any replaced orders have
                // been deleted.
                orderManagementService.archive(claim);
            }
        }
    }
}
