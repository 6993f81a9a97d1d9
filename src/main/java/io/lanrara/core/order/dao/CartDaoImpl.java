package io.lanrara.core.order.dao;

import io.lanrara.common.jpa.PlatformEntityManager;

import java.util.List;

import javax.annotation.Resource;
import javax.persistence.Query;

import org.springframework.stereotype.Repository;

/**
 * JPA repository for cart version codes. A code joins the state of the order (status, totals,
 * last update), of its items (count, largest id, quantities, last update) and of its fulfillment
 * group items (count, largest id, quantities), so adding, removing or changing anything in the
 * cart gives another code. An unknown order gives null.
 */
@Repository("rcmCartDao")
public class CartDaoImpl implements CartDao {
	@Resource(name = "platformEntityManager")
	protected PlatformEntityManager em;

	@Override
	public String getCartVersionCode(Long orderId) {
		// A null id gives null without running any query.
		if (orderId == null) {
			return null;
		}
		Query orderQuery = em.createQuery("select o.status, o.total, o.subTotal, o.totalShipping, o.lastUpdated "
				+ "from org.dalnovan.core.order.domain.OrderImpl o where o.id = :orderId");
		orderQuery.setParameter("orderId", orderId);
		List<?> orders = orderQuery.getResultList();
		// An unknown order gives null rather than a code built from empty aggregates.
		if (orders.isEmpty()) {
			return null;
		}
		// Aggregates over a cart with no items still return one row (count 0, the rest null), so
		// getSingleResult does not fail.
		Query itemQuery = em.createQuery("select count(oi), max(oi.id), sum(oi.quantity), max(oi.lastUpdated) "
				+ "from org.dalnovan.core.order.domain.OrderItemImpl oi where oi.order.id = :orderId");
		itemQuery.setParameter("orderId", orderId);
		Query fgItemQuery = em.createQuery("select count(fgi), max(fgi.id), sum(fgi.quantity) "
				+ "from org.dalnovan.core.order.domain.FulfillmentGroupItemImpl fgi where fgi.fulfillmentGroup.order.id = :orderId");
		fgItemQuery.setParameter("orderId", orderId);
		// The three parts are joined by '/'. For example, fulfillment group items with count 2,
		// largest id 57 and quantity 3 give the part "2_57_3".
		return toCode(orders.get(0)) + "/" + toCode(itemQuery.getSingleResult()) + "/" + toCode(fgItemQuery.getSingleResult());
	}

	@Override
	public String getCartFulfillmentGroupVersionCode(Long fulfillmentGroupId) {
		if (fulfillmentGroupId == null) {
			return null;
		}
		Query groupQuery = em.createQuery("select fg.type, fg.status, fg.statusChangedDate, fg.total, fg.fulfillmentPrice "
				+ "from org.dalnovan.core.order.domain.FulfillmentGroupImpl fg where fg.id = :fgId");
		groupQuery.setParameter("fgId", fulfillmentGroupId);
		List<?> groups = groupQuery.getResultList();
		if (groups.isEmpty()) {
			return null;
		}
		Query itemQuery = em.createQuery("select count(fgi), max(fgi.id), sum(fgi.quantity) "
				+ "from org.dalnovan.core.order.domain.FulfillmentGroupItemImpl fgi where fgi.fulfillmentGroup.id = :fgId");
		itemQuery.setParameter("fgId", fulfillmentGroupId);
		return toCode(groups.get(0)) + "/" + toCode(itemQuery.getSingleResult());
	}

	/**
	 * Joins the columns of a row with '_' and renders a single value with String.valueOf, so a
	 * null value becomes the text "null".
	 */
	protected String toCode(Object row) {
		if (row instanceof Object[]) {
			StringBuilder code = new StringBuilder();
			for (Object value : (Object[]) row) {
				if (code.length() > 0) {
					code.append('_');
				}
				code.append(value);
			}
			return code.toString();
		}
		return String.valueOf(row);
	}
}
