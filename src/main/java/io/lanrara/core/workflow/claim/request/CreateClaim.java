package io.lanrara.core.workflow.claim.request;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.state.ClaimActivityState;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.ActivityStateManagerImpl;
import org.dalnovan.core.order.domain.Order;

/**
 * Makes the claim of a cancel or return request from the estimate that the prepare step left in
 * the request (items, refund payments, broken offers), and puts it into the request. Its rollback
 * removes the replaced orders of the claim and archives the claim.
 */
@RegisterActivity(
        value = "createClaimActivity",
        activities = {
                @RegisterActivity.Activity(processor = "cancelRequestProcessor", priority = 300, rollbackHandler = "rcmCreateClaimRollbackHandler"),
                @RegisterActivity.Activity(processor = "returnRequestProcessor", priority = 300, rollbackHandler = "rcmCreateClaimRollbackHandler")
        })
public class CreateClaim extends AbstractClaimActivity {

    // Key of this step's rollback state, the simple class name "CreateClaim".
    public static final String STAGE = CreateClaim.class.getSimpleName();

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {
        ClaimOperationRequest request = context.getSeedData();

        // Built against the request's target order.
        Claim claim = orderManagementService.createClaim(request.getTarget(), request);
        request.setClaim(claim);

        // Registered by hand only when a rollback handler is set and automatic registration is
        // off. The state carries the new claim id that the rollback needs to archive the claim.
        if (rollbackHandler != null && !getAutomaticallyRegisterRollbackHandler()) {
            ClaimActivityState<Order> rollbackState = new ClaimActivityState<Order>(STAGE, request.getTarget())
                    .withRequest(request)
                    .withClaimId(claim.getId());
            getStateConfigurations().put(STAGE, rollbackState);
            ActivityStateManagerImpl.getStateManager().registerState(this, context, getRollbackRegion(), rollbackHandler, getStateConfigurations());
        }
        return context;
    }
}
