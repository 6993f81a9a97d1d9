/*
 * Rollback handler for the VoidPayment stage of a claim workflow. It acts only when the state map
 * is non-empty and has an entry under VoidPayment's STAGE key. It casts that entry to
 * ClaimActivityState and calls the state's getters for failed transactions, failed responses,
 * confirmed transactions and failed transactions to roll back.
 */
package io.lanrara.core.workflow.claim.request.rollback;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.claim.request.VoidPayment;
import io.lanrara.core.workflow.state.ClaimActivityState;

import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.springframework.stereotype.Service;

@Service("rcmRefundPaymentRollbackHandler")
public class RefundPaymentRollbackHandler implements RollbackHandler<ClaimOperationRequest> {
    @Override
    public void rollbackState(Activity<? extends ProcessContext<ClaimOperationRequest>> activity,
            ProcessContext<ClaimOperationRequest> context,
            Map<String, ActivityState> stateConfigurations)
            throws RollbackFailureException
    {
        // MapUtils.isNotEmpty treats a null map as empty, so a null argument exits without error.
        if(MapUtils.isNotEmpty(stateConfigurations)){
            if(stateConfigurations.containsKey(VoidPayment.STAGE)) {
                // The cast throws ClassCastException if the value under this key is some other
                // ActivityState type.
                ClaimActivityState state = (ClaimActivityState) stateConfigurations.get(VoidPayment.STAGE);
                state.getFailedTransactions();
                state.getFailedResponses();
                state.getConfirmedTransactions();
                state.getFailedTransactionsToRollback();
            }
        }
    }
}
