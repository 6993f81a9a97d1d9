package io.lanrara.core.workflow.claim.request.exchange;

import io.lanrara.core.workflow.claim.ExchangeOrderRequest;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.service.OrderService;

/**
 * Base of the activities of the exchangeOrderCreate workflow, which builds the exchange order of
 * a return: the order, its items, its payments moved from the placed order, and its checkout.
 */
public abstract class AbstractCreateExchangeOrderActivity extends BaseActivity<ProcessContext<ExchangeOrderRequest>> {

    /**
     * Shared with every subclass and injected by bean name, so a second OrderService bean does not
     * make the injection ambiguous.
     */
    @Resource(name = "blOrderService")
    protected OrderService orderService;
}
