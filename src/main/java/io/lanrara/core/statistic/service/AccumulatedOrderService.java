package io.lanrara.core.statistic.service;

import org.dalnovan.profile.core.domain.Customer;

/**
 * Keeps a customer's accumulated orders (fulfilled and completed items, per period and in total).
 */
public interface AccumulatedOrderService {

	/**
	 * Recalculates the customer's accumulated orders when its orders changed since the last time,
	 * and returns the saved customer. Unless forced, a customer without orders is only stamped.
	 */
	Customer calculateAccumulatedOrders(Customer customer, boolean forced);
}
