/*
 * Registered with rcmCustomerExtensionManager at priority 100, this handler asks
 * CustomerSegmentHolder for the customer's cached segments and adds each segment code to the
 * customer in the extension result. It then returns HANDLED_CONTINUE so the chain goes on.
 */
package io.lanrara.profile.core.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.crm.segment.service.dto.CustomerSegmentDTO;
import io.lanrara.crm.segment.service.dto.CustomerSegmentHolder;

import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.web.context.request.WebRequest;

@RegisterExtensionHandler(manager = "rcmCustomerExtensionManager", priority=100)
public class ResolveCustomerSegmentExtensionHandler implements CustomerExtensionHandler {


    @Override
    public ExtensionResultStatusType resolveAdditionalAttributes(WebRequest request, ExtensionResultHolder<Customer> erh) {
        Customer customer = resolveCustomerSegments(erh.getResult());
        erh.setResult(customer);
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    private Customer resolveCustomerSegments(Customer customer) {

        Set<CustomerSegmentDTO> customerSegments = CustomerSegmentHolder.getCustomerSegments(customer);
        // This check covers both a null result, which is returned for a customer without an id,
        // and an empty set; in either case no code is added.
        if(CollectionUtils.isNotEmpty(customerSegments)){
            for(CustomerSegmentDTO dto: customerSegments){
                customer.addCustomerSegment(dto.getCode());
            }
        }

        return customer;
    }
}
