/*
 * Registered with rcmCustomerExtensionManager at priority 200, this handler looks up the
 * customer's cached rank through CustomerRankService. If that rank is available, it adds the
 * rank's alias to the customer in the extension result before letting later handlers run.
 */
package io.lanrara.profile.core.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.crm.rank.service.CustomerRankService;
import io.lanrara.profile.core.service.dto.CustomerRankDTO;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.web.context.request.WebRequest;

@RegisterExtensionHandler(manager = "rcmCustomerExtensionManager", priority=200)
public class ResolveCustomerRankExtensionHandler implements CustomerExtensionHandler {

    @Resource(name = "rcmCustomerRankService")
    protected CustomerRankService customerRankService;

    @Override
    public ExtensionResultStatusType resolveAdditionalAttributes(WebRequest request, ExtensionResultHolder<Customer> erh) {
        Customer customer = resolveCustomerSegments(erh.getResult());
        erh.setResult(customer);
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    /**
     * A missing rank, or one that is not available, leaves the customer unchanged; the same object
     * that was passed in is returned.
     */
    private Customer resolveCustomerSegments(Customer customer) {

        CustomerRankDTO rank = customerRankService.getCachedCustomerRank(customer.getId());

        if(rank != null && rank.isAvailable()){
            customer.addCustomerRank(rank.getAlias());
        }

        return customer;
    }
}
