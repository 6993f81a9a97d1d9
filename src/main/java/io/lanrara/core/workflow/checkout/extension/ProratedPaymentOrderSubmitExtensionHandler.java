package io.lanrara.core.workflow.checkout.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.OrderManagementService;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;

/**
 * Once an order is submitted, shares its confirmed payments out over its fulfillment group items
 * (the prorated payments), which the refund of a later cancel or return is calculated from.
 * Runs before the first-buy check (200) and leaves the order in the holder as it is.
 */
@RegisterExtensionHandler(manager = "rcmOrderSubmitExtensionManager", priority = 100)
public class ProratedPaymentOrderSubmitExtensionHandler implements OrderSubmitExtensionHandler {

    @Resource(name = "rcmOrderManagementService")
    protected OrderManagementService orderManagementService;

    @Override
    public ExtensionResultStatusType postSubmitProcess(ExtensionResultHolder<PlacedOrder> erh) {
        PlacedOrder order = erh.getResult();
        // Does nothing for an empty holder, when the prorated calculator is off, or when the order
        // has no payments, so such orders pass through untouched.
        if (order != null && orderManagementService.isUseProratedCalculator() && CollectionUtils.isNotEmpty(order.getPayments())) {
            orderManagementService.calculateProratedPayments(order, order.getPayments());
        }
        // Always NOT_HANDLED, because the order is worked on in place and never replaced in the
        // holder.
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
