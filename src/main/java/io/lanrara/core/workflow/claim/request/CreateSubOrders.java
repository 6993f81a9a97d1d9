/*
 * Creates the sub-order that a claim needs, in both the cancel and the return request processors.
 * A cancel claim gets a replaced order built from the target order, the claim and the claim
 * request, and that order is kept on the request for later activities. A return claim is attached
 * to its placed order and saved. An exchange also gets an exchange order, which is linked to the
 * claim return. Whenever an order is created and the rollback handler has to be registered by
 * hand, the new order is recorded in a ClaimActivityState.
 */
package io.lanrara.core.workflow.claim.request;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimCancel;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.domain.ReplacedOrder;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.state.ClaimActivityState;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.ActivityStateManagerImpl;
import org.dalnovan.core.order.domain.Order;

/**
 * <pre>
 *
 * CreateSubOrders
 * 설명
 *    - 부분취소/반품/교환 아이템이 있는 경우 기존 주문으로 부터 하위 주문 생성
 *
 * </pre>
 */
@RegisterActivity(
        value = "createReplacedOrderActivity",
        activities = {
                @RegisterActivity.Activity(processor = "cancelRequestProcessor", priority = 400, rollbackHandler = "rcmCreateSubOrdersRollbackHandler"),
                @RegisterActivity.Activity(processor = "returnRequestProcessor", priority = 400, rollbackHandler = "rcmCreateSubOrdersRollbackHandler")
        })
public class CreateSubOrders extends AbstractClaimActivity {
    public static final String STAGE = CreateSubOrders.class.getSimpleName();
    public static final String CREATE_REPLACED_ORDER = "CREATE_REPLACED_ORDER";
    public static final String CREATE_EXCHANGE_ORDER = "CREATE_REPLACED_ORDER";

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {
        final ClaimOperationRequest request = context.getSeedData();
        // The rollback state is built for every claim, but it is only filled and registered in the
        // branches that create an order.
        final ClaimActivityState<Order> rollbackState =
                new ClaimActivityState<>(STAGE, request.getTarget());

        Claim claim = request.getClaim();
        if (claim instanceof ClaimCancel) {
            ReplacedOrder replacedOrder = orderManagementService.createReplacedOrder(
                    request.getTarget(), (ClaimCancel) request.getClaim(), request.getClaimRequest());
            // CompleteRequest later reads this replaced order back from the request to mark it
            // CLAIMED.
            request.setCreatedReplacedOrder(replacedOrder);
            // Registration happens here only when a rollback handler is configured and the
            // framework is not registering it automatically. The created order is kept under
            // CREATE_REPLACED_ORDER in the state registered under STAGE.
            if (rollbackHandler != null && !getAutomaticallyRegisterRollbackHandler()) {
                rollbackState.getAttributes().put(CREATE_REPLACED_ORDER, replacedOrder);
                getStateConfigurations().put(STAGE, rollbackState);
                ActivityStateManagerImpl.getStateManager().registerState(this, context, getRollbackRegion(), rollbackHandler, getStateConfigurations());
            }
        } else if (claim.getClaimType().equals(ClaimType.RETURN)) {
            ClaimReturn claimReturn = (ClaimReturn) claim;
            PlacedOrder po = claimReturn.getPlacedOrder();
            // The claim is added to its placed order and saved before any exchange order exists,
            // so a plain return ends here with no rollback state registered.
            po.getClaims().add(claim);

            orderService.save(po, false);

            if (claimReturn.isClaimExchange()) {
                ExchangeOrder exchangeOrder =
                        orderManagementService.createExchangeOrder(request.getTarget(), claimReturn);

                claimReturn.setExchangeOrder(exchangeOrder);

                claimService.save(claimReturn);

                if (rollbackHandler != null && !getAutomaticallyRegisterRollbackHandler()) {
                    // The exchange order is stored under the same CREATE_REPLACED_ORDER key that
                    // the cancel branch uses for its replaced order.
                    rollbackState.getAttributes().put(CREATE_REPLACED_ORDER, exchangeOrder);
                    getStateConfigurations().put(STAGE, rollbackState);
                    ActivityStateManagerImpl.getStateManager().registerState(this, context, getRollbackRegion(), rollbackHandler, getStateConfigurations());
                }
            }
        }

        return context;
    }
}
