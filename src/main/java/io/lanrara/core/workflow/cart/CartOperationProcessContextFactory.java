/*
 * Creates the workflow process context for cart operations by storing the incoming
 * OrderOperationRequest as the seed data of a new DefaultProcessContextImpl.
 */
package io.lanrara.core.workflow.cart;

import io.lanrara.common.workflow.WorkflowException;

import org.dalnovan.common.workflow.DefaultProcessContextImpl;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.ProcessContextFactory;

public class CartOperationProcessContextFactory implements ProcessContextFactory<OrderOperationRequest, OrderOperationRequest> {
    @Override
    public ProcessContext<OrderOperationRequest> createContext(OrderOperationRequest seedData) throws WorkflowException {
        // The parameter is already typed OrderOperationRequest, so this test is false only for
        // null. In that case seedData.getClass() throws NullPointerException rather than
        // WorkflowException.
        if (!(seedData instanceof OrderOperationRequest)) {
            throw new WorkflowException("Seed data instance is incorrect. " +
                    "Required class is " + OrderOperationRequest.class.getName() + " but found class: " + seedData.getClass().getName());
        }
        // Each call builds a new context, so workflow runs share no state here.
        ProcessContext<OrderOperationRequest> context = new DefaultProcessContextImpl<>();
        context.setSeedData(seedData);
        return context;
    }
}
