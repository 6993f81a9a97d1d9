/*
 * Builds the result-tracking workflow context for exchange order operations. createContext records
 * the exchange order's id and starting status, and updateContext, called later on that context,
 * records its current status as the result.
 */
package io.lanrara.core.workflow.claim;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.workflow.ResultTrackingProcessContextImpl;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.order.domain.ExchangeOrder;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.ProcessContextFactory;

public class ExchangeOrderProcessContextFactory implements ProcessContextFactory<ExchangeOrderRequest, ExchangeOrderRequest> {

    @Override
    public ProcessContext<ExchangeOrderRequest> createContext(ExchangeOrderRequest seedData) throws WorkflowException {
        if (!(seedData instanceof ExchangeOrderRequest)) {
            throw new WorkflowException("Seed data instance is incorrect. Required class is " + ExchangeOrderRequest.class.getName() + " but found class: " + seedData
                .getClass().getName());
        }

        // The raw cast adapts the result-tracking implementation to the request's generic type,
        // with ExchangeOrder.class given as its entity class.
        ProcessContext<ExchangeOrderRequest> context = (ProcessContext) new ResultTrackingProcessContextImpl(seedData, ExchangeOrder.class);

        // Without an exchange order on the request, the context carries no target id and no
        // previous status.
        if (seedData.getExchangeOrder() != null) {
            context.setTargetEntityId(seedData.getExchangeOrder().getId());
            context.setPreviousStatus(EnumTypeUtil.getType(seedData.getExchangeOrder().getExchangeOrderStatusType()));
        }

        return context;
    }

    public ProcessContext<ExchangeOrderRequest> updateContext(ProcessContext<ExchangeOrderRequest> context) {
        ExchangeOrder eo = context.getSeedData().getExchangeOrder();
        // When the exchange order is absent, no result status is recorded and the context is
        // returned unchanged.
        if (eo != null) {
            context.setResultStatus(EnumTypeUtil.getType(eo.getExchangeOrderStatusType()));
        }
        return context;
    }
}
