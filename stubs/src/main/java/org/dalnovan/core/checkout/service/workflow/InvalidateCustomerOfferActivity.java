// Stand-in for the framework's checkout workflow: written from how this code calls it.
package org.dalnovan.core.checkout.service.workflow;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.offer.service.CustomerOfferService;
import io.lanrara.core.order.domain.OrderOfferInfoXref;
import io.lanrara.core.workflow.checkout.CheckoutSeed;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.order.domain.Order;

/**
 * The last step of checkout: a customer offer that the submitted order used is no longer usable.
 */
@RegisterActivity(value = "blInvalidateCustomerOfferActivity",
        activities = {
                @RegisterActivity.Activity(processor = "checkout", priority = 11000)
        }
)
public class InvalidateCustomerOfferActivity extends BaseActivity<ProcessContext<CheckoutSeed>> {

    @Resource(name = "blOfferService")
    protected OfferService offerService;

    @Resource(name = "rcmCustomerOfferService")
    protected CustomerOfferService customerOfferService;

    @Override
    public ProcessContext<CheckoutSeed> execute(ProcessContext<CheckoutSeed> context) throws Exception {
        Order order = context.getSeedData().getOrder();
        for (OrderOfferInfoXref xref : order.getOrderOfferInfoXrefs()) {
            if (xref.getCustomerOfferId() != null) {
                offerService.invalidateCustomerOfferIfNeeded(order.getCustomer(),
                        customerOfferService.findCustomerOfferById(xref.getCustomerOfferId()));
            }
        }
        return context;
    }
}
