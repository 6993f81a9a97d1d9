/*
 * Reverses the sub-order stage of a claim workflow during rollback. It reads the order that the
 * CreateSubOrders stage stored under the "CREATE_REPLACED_ORDER" attribute of its registered state
 * and acts on that order's runtime type. A ReplacedOrder is deleted and its origin placed order is
 * reloaded. An ExchangeOrder is first unlinked from the return claim in the context's seed data,
 * which is then saved, and the order is deleted after that. Nothing happens when the state map is
 * null or empty, or has no entry under the stage key.
 */
package io.lanrara.core.workflow.claim.request.rollback;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.domain.ReplacedOrder;
import io.lanrara.core.order.service.ClaimService;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.claim.request.CreateSubOrders;
import io.lanrara.core.workflow.state.ClaimActivityState;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.payment.service.OrderPaymentService;
import org.springframework.stereotype.Service;

@Service("rcmCreateSubOrdersRollbackHandler")
public class CreateSubOrdersRollbackHandler implements RollbackHandler<ClaimOperationRequest> {

    @Resource(name = "rcmClaimService")
    protected ClaimService claimService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "blOrderPaymentService")
    protected OrderPaymentService orderPaymentService;

    @Override
    public void rollbackState(Activity<? extends ProcessContext<ClaimOperationRequest>> activity,
            ProcessContext<ClaimOperationRequest> context,
            Map<String, ActivityState> stateConfigurations)
            throws RollbackFailureException
    {
        if(MapUtils.isNotEmpty(stateConfigurations)){
            if(stateConfigurations.containsKey(CreateSubOrders.STAGE)){
                // This is an unchecked cast from the raw ClaimActivityState; the generic Order
                // type is not verified at runtime.
                ClaimActivityState<Order> state = (ClaimActivityState) stateConfigurations.get(CreateSubOrders.STAGE);
                // The first block takes a replaced order from the stage state's attributes, where
                // the stage stores it; the second takes an exchange order from the same attributes.
                if(state.getAttributes().get("CREATE_REPLACED_ORDER") instanceof ReplacedOrder) {
                    Order order = (Order) state.getAttributes().get("CREATE_REPLACED_ORDER");
                    // The origin placed order is read before the delete, because the reload below
                    // still needs it once the replaced order is gone.
                    PlacedOrder placedOrder = order.getOriginPlacedOrder();
                    orderService.deleteOrder(order);
                    // Reloading comes after the delete, so the placed order is fetched only once
                    // the replaced order has been removed.
                    orderService.reloadOrder(placedOrder);
                }

                // This check runs whether or not the ReplacedOrder branch ran, and a value of any
                // other type matches neither branch and is left alone.
                if(state.getAttributes().get("CREATE_REPLACED_ORDER") instanceof ExchangeOrder) {
                    // If the seed data has no claim, the unlinking is skipped and only the delete
                    // below runs.
                    if(context.getSeedData().getClaim() != null) {
                        Claim claim = context.getSeedData().getClaim();
                        // Only a ClaimReturn holds an exchange-order link. Clearing the link and
                        // saving the claim before the delete means the saved claim no longer
                        // points at the order being removed.
                        if (claim instanceof ClaimReturn) {
                            ClaimReturn claimReturn = (ClaimReturn) claim;
                            claimReturn.setExchangeOrder(null);
                            claimService.save(claimReturn);
                        }
                    }

                    // This cast relies on the check above that the stored attribute is an
                    // ExchangeOrder.
                    ExchangeOrder order = (ExchangeOrder) state.getAttributes().get("CREATE_REPLACED_ORDER");
                    orderService.deleteOrder(order);
                }
            }
        }
    }
}
