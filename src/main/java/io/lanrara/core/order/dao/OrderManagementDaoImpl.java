package io.lanrara.core.order.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.order.domain.ReplacedOrder;
import io.lanrara.core.order.domain.ReplacedOrderImpl;
import io.lanrara.core.order.service.type.ReplacedStatusType;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;

/**
 * JPA repository for the versions of placed orders.
 */
@Repository("rcmOrderManagementDao")
public class OrderManagementDaoImpl implements OrderManagementDao {
	@Resource(name = "platformEntityManager")
	protected PlatformEntityManager em;

	/**
	 * Makes the given replaced order the only latest version of its placed order. With
	 * checkArchived, a given order that is cancelled or archived cannot be the latest: the newest
	 * other version that is neither takes its place (or none, when there is no such version).
	 */
	@Override
	public void refineLatestVersionedOrder(ReplacedOrder replacedOrder, boolean checkArchived) {
		// Without a parent order there is no set of versions to refine, so nothing changes.
		if (replacedOrder == null || replacedOrder.getParentOrder() == null) {
			return;
		}
		ReplacedOrder latest = replacedOrder;
		if (checkArchived && isAbnormal(replacedOrder)) {
			// Takes the highest id among the other versions. The explicit null test keeps versions
			// with no status, which NOT IN alone would leave out.
			TypedQuery<ReplacedOrder> query = em.createQuery("select ro from " + ReplacedOrderImpl.class.getName() + " ro "
					+ "where ro.parentOrder.id = :parentId and ro.id <> :replacedOrderId "
					+ "and (ro.replacedStatusType is null or ro.replacedStatusType not in (:abnormal)) order by ro.id desc", ReplacedOrder.class);
			query.setParameter("parentId", replacedOrder.getParentOrder().getId());
			query.setParameter("replacedOrderId", replacedOrder.getId());
			query.setParameter("abnormal", Arrays.asList(ReplacedStatusType.CANCELLED.getType(), ReplacedStatusType.ARCHIVED.getType()));
			query.setMaxResults(1);
			List<ReplacedOrder> candidates = query.getResultList();
			latest = candidates.isEmpty() ? null : candidates.get(0);
		}

		// Pending changes are written first, so the bulk updates below run against current rows.
		em.flush();
		// When no version qualifies, -1 is passed as the replaced order id.
		em.createNamedQuery("RCM_REPLACED_REFINE_LATEST_VERSIONED")
				.setParameter("REPLACED_ORDER_ID", latest == null ? -1L : latest.getId())
				.setParameter("CHECKOUT_ORDER_ID", replacedOrder.getParentOrder().getId())
				.executeUpdate();
		if (latest != null) {
			// Bulk updates bypass the persistence context, so the managed entities are also set by
			// hand to match their rows.
			em.createQuery("update " + ReplacedOrderImpl.class.getName() + " ro set ro.latestVersionedOrder = true where ro.id = :id")
					.setParameter("id", latest.getId())
					.executeUpdate();
			latest.setLatestVersionedOrder(true);
		}
		// When another version took its place, the given order is also marked not latest in
		// memory.
		if (latest != replacedOrder) {
			replacedOrder.setLatestVersionedOrder(false);
		}
	}

	/**
	 * A null status counts as normal, as in the query above.
	 */
	protected boolean isAbnormal(ReplacedOrder replacedOrder) {
		ReplacedStatusType status = replacedOrder.getReplacedStatusType();
		return status != null && (status.equals(ReplacedStatusType.CANCELLED) || status.equals(ReplacedStatusType.ARCHIVED));
	}
}
