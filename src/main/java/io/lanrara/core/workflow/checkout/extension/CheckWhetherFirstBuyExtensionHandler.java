/*
 * After an order is submitted, this handler marks checkout orders with a first-buy category and
 * saves them. postSubmitProcess passes the placed order and its customer to checkFirstBuyOrder.
 * That method counts the customer's checkout orders up to one second before this order's submit
 * date. A non-zero count gives NONE. A zero or missing count gives FRESH_BUY when the customer was
 * created in the current calendar month, and OLDER_BUY otherwise. Orders of any other kind are
 * left untouched and reported as not handled.
 */
package io.lanrara.core.workflow.checkout.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.dto.OrderSearchForm;
import io.lanrara.core.order.service.type.FirstBuyType;

import java.time.YearMonth;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;

@RegisterExtensionHandler(manager="rcmOrderSubmitExtensionManager", priority=200)
public class CheckWhetherFirstBuyExtensionHandler implements OrderSubmitExtensionHandler {

	@Resource(name="blOrderService")
	protected OrderService orderService;
	
	@Override
	public ExtensionResultStatusType postSubmitProcess(ExtensionResultHolder<PlacedOrder> erh) {
		Order order = erh.getResult();
		if (order instanceof CheckoutOrder) {
			Customer customer = order.getCustomer();
			FirstBuyType fbt = this.checkFirstBuyOrder(order, customer);
			((CheckoutOrder)order).setFirstBuyType(fbt);
			
			try {
				// If saving throws a PricingException, the unsaved order goes back into the holder
				// with its first-buy type set only in memory.
				order = orderService.save(order, false);
			} catch (PricingException e) {
				e.printStackTrace();
			}
			// The cast expects the saved order to still be a PlacedOrder.
			erh.setResult((PlacedOrder)order);
			return ExtensionResultStatusType.HANDLED_CONTINUE;
		}
		return ExtensionResultStatusType.NOT_HANDLED;
	}
	
	protected FirstBuyType checkFirstBuyOrder(Order order, Customer customer) {
		
		// Inactive customers are never classified, whatever their order history is.
		if (!customer.isActiveUser()) return FirstBuyType.NONE;
		
		// count checkout orders submitted before this one
		OrderSearchForm form = new OrderSearchForm();
		form.setCustomer(customer);
		// This limits the count to orders up to one second before this order's submit date. For an
		// order submitted at 10:00:00, the bound is 09:59:59.
		form.setAvailableUntil(order.getSubmitDate().minusSeconds(1));
		Integer orderCount = orderService.getCheckoutOrdersCount(form);
		FirstBuyType fbt = null;
		// A null count is treated like zero, so the order counts as a first buy.
		if (orderCount != null && orderCount != 0) {
			fbt = FirstBuyType.NONE;
		} else {
			// first order in the month the customer registered counts as a fresh buy
			YearMonth nowYm = YearMonth.now();
			// The current month comes from the system clock when this runs, not from the submit
			// date. A customer created in March who is checked in March gets FRESH_BUY; one
			// created in February gets OLDER_BUY.
			YearMonth createDateYm = YearMonth.from(customer.getCreatedAt());
			if (nowYm.equals(createDateYm)) {
				fbt = FirstBuyType.FRESH_BUY;
			} else {
				fbt = FirstBuyType.OLDER_BUY;
			}
		}
		return fbt;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

}
