package io.lanrara.core.order.dao;

import io.lanrara.core.order.domain.ReplacedOrder;

/**
 * Data access for the order management: which version (replaced order) of a placed order is the
 * latest.
 */
public interface OrderManagementDao {
	void refineLatestVersionedOrder(ReplacedOrder replacedOrder, boolean checkArchived);
}
