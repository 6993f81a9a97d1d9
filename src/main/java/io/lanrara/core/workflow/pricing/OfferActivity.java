/*
 * Pricing-workflow step that chooses the offers for the order held as the context's seed data and
 * hands them to the offer service to apply and save. If the order, or its customer when the
 * customer-discountable setting is on, is not discountable, an empty offer list is applied with
 * the already-filtered flag set. Otherwise the customer's offer codes are added to the order
 * first. Orders in CLONED or TEMPORARY status reuse the offers already linked through their
 * offer-info cross references, while other orders get a freshly built list. The order returned by
 * the service replaces the seed data.
 */
package io.lanrara.core.workflow.pricing;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.domain.OrderOfferInfoXref;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferCode;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.springframework.beans.factory.annotation.Value;

@RegisterActivity(
        value = "offerActivity",
        activities = @RegisterActivity.Activity(
                processor = "pricing",
                priority = 1000
        )
)
public class OfferActivity extends BaseActivity<ProcessContext<Order>> {

    @Resource(name = "blOfferService")
    protected OfferService offerService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    /**
     * Falls back to false when the property is absent, so by default only the order's own
     * discountable flag is checked.
     */
    @Value("${platform.config.profile.core.use.discountable:false}")
    protected Boolean useCustomerDiscountable;

    @Override
    public ProcessContext<Order> execute(ProcessContext<Order> context) throws Exception {
        Order order = context.getSeedData();
        boolean alreadyFiltered = false;
        List<Offer> offers = new ArrayList<>();
        if (isDiscountNotAllowed(order)) {
            alreadyFiltered = true;
        } else {
            List<OfferCode> offerCodes = offerService.buildOfferCodeListForCustomer(order.getCustomer());
            if (offerCodes != null && !offerCodes.isEmpty()) {
                // The order is reassigned because later steps must work on the instance the
                // service returns.
                order = orderService.addOfferCodes(order, offerCodes, false);
            }
            // Cloned and temporary orders skip offer building and reuse their existing
            // cross-referenced offers, marked as already filtered.
            if (!order.getStatus().equals(OrderStatusType.CLONED) && !order.getStatus().equals(OrderStatusType.TEMPORARY)) {
                offers = offerService.buildOfferListForOrder(order);
            } else {
                alreadyFiltered = true;
                for (OrderOfferInfoXref xref : order.getOrderOfferInfoXrefs()) {
                    offers.add(xref.getOfferInfo().getOffer());
                }
            }
        }
        // When discounts are not allowed this receives an empty list with alreadyFiltered set to
        // true.
        order = offerService.applyAndSaveOffersToOrder(offers, order, alreadyFiltered);
        context.setSeedData(order);
        return context;
    }


    protected boolean isDiscountNotAllowed(final Order order) {
        // The customer is read only when the setting is on, because of short-circuiting. Example:
        // order discountable, setting on, customer not discountable gives true.
        return !order.getDiscountable() || (getUseCustomerDiscountable() && !order.getCustomer().getDiscountable());
    }


    public Boolean getUseCustomerDiscountable() {
        // Treats a null setting as false.
        return BooleanUtils.toBooleanDefaultIfNull(useCustomerDiscountable, false);
    }

}
