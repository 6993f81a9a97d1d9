/*
 * Builds, and later completes, the result-tracking workflow context for a checkout run.
 * createContext records the target order type, the order id and the status before the run. It
 * reads the exchange status type for exchange orders, the plain status for checkout orders, and
 * leaves the status null for any other type. updateContext records the status at the time it is
 * called, using the same exchange rule and falling back to the plain status.
 */
package io.lanrara.core.workflow.checkout;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.workflow.ResultTrackingProcessContextImpl;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.ExchangeOrder;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.ProcessContextFactory;
import org.dalnovan.core.order.domain.Order;

public class CheckoutProcessContextFactory implements ProcessContextFactory<CheckoutSeed, CheckoutSeed> {

    @Override
    public ProcessContext<CheckoutSeed> createContext(CheckoutSeed seedData) throws WorkflowException {
        Order order = seedData.getOrder();
        // Other order types keep their runtime class as the target. Checkout and exchange orders
        // are pinned to their base domain class, so their subclasses are tracked under it.
        Class targetClass = order.getClass();
        Long entityId = order.getId();
        String previousStatus = null;
        if (order instanceof CheckoutOrder) {
            targetClass = CheckoutOrder.class;
            previousStatus = EnumTypeUtil.getType(order.getStatus());
        } else if (order instanceof ExchangeOrder) {
            targetClass = ExchangeOrder.class;
            previousStatus = EnumTypeUtil.getType(((ExchangeOrder) order).getExchangeOrderStatusType());
        }
        ProcessContext<CheckoutSeed> context = new ResultTrackingProcessContextImpl(seedData, targetClass);
        context.setTargetEntityId(entityId);
        context.setPreviousStatus(previousStatus);
        return context;
    }

    /**
     * Works on the context that createContext built, so the seed's order is the same one whose
     * previous status was recorded.
     */
    public ProcessContext<CheckoutSeed> updateContext(ProcessContext<CheckoutSeed> context) {
        CheckoutSeed seed = context.getSeedData();
        Order order = seed.getOrder();
        String resultStatus = EnumTypeUtil.getType(order.getStatus());
        // The plain status read just above is overwritten for exchange orders, matching how
        // createContext read them.
        if (order instanceof ExchangeOrder) {
            resultStatus = EnumTypeUtil.getType(((ExchangeOrder) order).getExchangeOrderStatusType());
        }
        context.setResultStatus(resultStatus);
        return context;
    }
}
