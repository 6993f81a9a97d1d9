// Stand-in for the framework's pricing workflow: written from how this code calls it.
package org.dalnovan.core.order.service.workflow;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.workflow.RegisterActivity;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.Order;

/**
 * Last pricing step: stores the priced order.
 */
@RegisterActivity(value = "blPricingSaveActivity",
        activities = @RegisterActivity.Activity(processor = "pricing", priority = 10000))
public class PricingSaveActivity extends BaseActivity<ProcessContext<Order>> {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public ProcessContext<Order> execute(ProcessContext<Order> context) throws Exception {
        context.setSeedData(em.save(context.getSeedData(), true));
        return context;
    }
}
