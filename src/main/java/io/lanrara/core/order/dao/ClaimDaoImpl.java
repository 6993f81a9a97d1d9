/*
 * Implements the claim queries with JPA criteria through the platform entity manager. Lookups by
 * id use the Impl entity classes, while new instances come from em.create given the interface
 * type. Most list and single-row lookups ask for the Hibernate query cache in region
 * "query.Order", while sums and counts run uncached. Lookups that expect one row reduce the list
 * through CollectionUtil.getElement.
 */
package io.lanrara.core.order.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.query.QueryHelper;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimCancel;
import io.lanrara.core.order.domain.ClaimImpl;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.domain.ClaimItemImpl;
import io.lanrara.core.order.domain.ClaimPayment;
import io.lanrara.core.order.domain.ClaimReason;
import io.lanrara.core.order.domain.ClaimReasonImpl;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ClaimReturnImpl;
import io.lanrara.core.order.domain.ClaimReturnImputedFee;
import io.lanrara.core.order.domain.ClaimReturnOfferInfo;
import io.lanrara.core.order.domain.ClaimReturnOfferInfoImpl;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ReturnStatusType;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Repository;

@Repository("rcmClaimDao")
public class ClaimDaoImpl implements ClaimDao {
	/**
	 * Every method in this class runs through this entity manager, injected by bean name.
	 */
	@Resource(name = "platformEntityManager")
	protected PlatformEntityManager em;

	@Override
	public Claim findClaimById(Long id) {
		return em.find(ClaimImpl.class, id);
	}

	@Override
	public List<Claim> getClaimOrdersForPlacedOrder(PlacedOrder order) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<Claim> criteria = builder.createQuery(Claim.class);
		Root<ClaimImpl> claim = criteria.from(ClaimImpl.class);
		criteria.select(claim);

		List<Predicate> predicates = new ArrayList<>();
		// order must be non-null; claims are matched on the placed order's id and come back in
		// ascending claim id.
		predicates.add(builder.equal(claim.get("placedOrder").get("id"), order.getId()));

		criteria.where(predicates.toArray(new Predicate[0]));
		criteria.orderBy(new Order[] {builder.asc(claim.get("id"))});

		TypedQuery<Claim> query = em.createQuery(criteria);
		// These hints put the result into Hibernate's query cache, in the region shared with the
		// other order queries here.
		query.setHint("org.hibernate.cacheable", true);
		query.setHint("org.hibernate.cacheRegion", "query.Order");

		return query.getResultList();
	}

	@Override
	public Claim create() {
		return em.create(Claim.class);
	}

	@Override
	public List<ClaimReason> getClaimReasons(ClaimType claimType) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<ClaimReason> criteria = builder.createQuery(ClaimReason.class);
		Root<ClaimReasonImpl> root = criteria.from(ClaimReasonImpl.class);
		criteria.select(root);

		List<Predicate> predicates = new ArrayList<>();
		// Matching uses the type's string code; claimType must not be null. A reason without a
		// claim type is common to cancel and return, so it matches either.
		predicates.add(builder.or(builder.equal(root.get("claimType"), claimType.getType()), builder.isNull(root.get("claimType"))));

		criteria.where(predicates.toArray(new Predicate[0]));

		TypedQuery<ClaimReason> query = em.createQuery(criteria);
		query.setHint("org.hibernate.cacheable", true);
		query.setHint("org.hibernate.cacheRegion", "query.Order");

		return query.getResultList();
	}

	@Override
	public ClaimReason findClaimReasonById(Long id) {
		return em.find(ClaimReasonImpl.class, id);
	}

	@Override
	public ClaimItem createClaimItem() {
		return em.create(ClaimItem.class);
	}

	@Override
	public Claim save(Claim claim) {
		// JPA merge copies state onto a managed instance and returns it; a detached argument stays
		// detached.
		return em.merge(claim);
	}

	@Override
	public void delete(Claim claim) {
		// Only a claim managed by the current persistence context is removed; any other claim is
		// ignored instead of passed to remove.
		if(em.contains(claim)) {
			em.remove(claim);
		}
	}

	@Override
	public Claim findClaimByClaimNumber(String claimNumber) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<Claim> criteria = builder.createQuery(Claim.class);
		Root<ClaimImpl> root = criteria.from(ClaimImpl.class);
		criteria.select(root);

		List<Predicate> predicates = new ArrayList<>();
		predicates.add(builder.equal(root.get("claimNumber"), claimNumber));

		criteria.where(predicates.toArray(new Predicate[0]));

		TypedQuery<Claim> query = em.createQuery(criteria);
		query.setHint("org.hibernate.cacheable", true);
		query.setHint("org.hibernate.cacheRegion", "query.Order");

		return CollectionUtil.getElement(query.getResultList());
	}

	@Override
	public ClaimReturn createClaimReturn() {
		return em.create(ClaimReturn.class);
	}

	@Override
	public List<ClaimReturn> getClaimReturnsByReturnStatus(ReturnStatusType returnStatusType) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<ClaimReturn> criteria = builder.createQuery(ClaimReturn.class);
		Root<ClaimReturnImpl> root = criteria.from(ClaimReturnImpl.class);
		criteria.select(root);

		List<Predicate> predicates = new ArrayList<>();
		// Status is compared by its string code, so returnStatusType must not be null.
		predicates.add(builder.equal(root.get("returnStatusType"), returnStatusType.getType()));

		criteria.where(predicates.toArray(new Predicate[0]));

		TypedQuery<ClaimReturn> query = em.createQuery(criteria);
		query.setHint("org.hibernate.cacheable", true);
		query.setHint("org.hibernate.cacheRegion", "query.Order");

		return query.getResultList();

	}

	@Override
	public List<Long> getClaimReturnIdsByReturnStatus(ReturnStatusType returnStatusType) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
		Root<ClaimReturnImpl> root = criteria.from(ClaimReturnImpl.class);
		// Selects only ids and sets no cache hints, so every call reads current rows.
		criteria.select(root.get("id").as(Long.class));

		List<Predicate> predicates = new ArrayList<>();
		predicates.add(builder.equal(root.get("returnStatusType"), returnStatusType.getType()));

		criteria.where(predicates.toArray(new Predicate[0]));

		List<Long> result = em.createQuery(criteria).getResultList();

		// An empty result is replaced with a new ArrayList before it is returned.
		return CollectionUtils.isEmpty(result) ? new ArrayList<>() : result;
	}

	@Override
	public int getClaimedQuantity(Long fgiClonedId) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<Integer> criteria = builder.createQuery(Integer.class);
		Root<ClaimReturnImpl> root = criteria.from(ClaimReturnImpl.class);
		// Inner joins: a return contributes only through claim items that have a fulfillment group
		// item.
		Join claimItems = root.join("claimItems");
		Join fulfillmentGroupItem = claimItems.join("fulfillmentGroupItem");

		// SQL SUM yields null when no rows match; the value passes through NumberUtil.getInteger
		// before it is returned as int.
		criteria.select(builder.sum(claimItems.get("quantity")));

		List<String> countableTypes = ReturnStatusType.getRemainQuantityCountables();

		List<Predicate> predicates = new ArrayList<>();
		// Both the item and its clones are counted: for item 10 and a clone whose clonedId is 10,
		// returns claiming 2 and 1 of them, with statuses outside countableTypes, give 3.
		predicates.add(builder.and(
				builder.or(
						builder.equal(fulfillmentGroupItem.get("id"), fgiClonedId)
						, builder.equal(fulfillmentGroupItem.get("clonedId"), fgiClonedId)
				)
				, root.get("returnStatusType").in(countableTypes).not())
		);

		criteria.where(predicates.toArray(new Predicate[0]));

		TypedQuery<Integer> query = em.createQuery(criteria);
		Integer quantity = query.getSingleResult();

		return NumberUtil.getInteger(quantity);
	}

	@Override
	public ClaimItem findClaimItemByOrderItem(OrderItem orderItem) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<ClaimItem> criteria = builder.createQuery(ClaimItem.class);
		Root<ClaimItemImpl> root = criteria.from(ClaimItemImpl.class);
		criteria.select(root);

		List<Predicate> predicates = new ArrayList<>();
		// Matches on the orderItem association as an entity, not on a separately read id.
		predicates.add(builder.equal(root.get("orderItem"), orderItem));

		criteria.where(predicates.toArray(new Predicate[0]));

		TypedQuery<ClaimItem> query = em.createQuery(criteria);
		query.setHint("org.hibernate.cacheable", true);
		query.setHint("org.hibernate.cacheRegion", "query.Order");

		return CollectionUtil.getElement(query.getResultList());
	}

	@Override
	public List<Claim> getClaims(Customer customer, LocalDateTime availableAt, LocalDateTime availableUntil, Paging paging) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<Claim> criteria = builder.createQuery(Claim.class);
		Root<ClaimImpl> root = criteria.from(ClaimImpl.class);
		criteria.select(root);
		// Inner join on placedOrder; customer must be non-null, since its id is read directly.
		Join placedOrder = root.join("placedOrder");

		List<Predicate> predicates = new ArrayList<>();
		predicates.add(builder.equal(placedOrder.get("customer").get("id"), customer.getId()));
		// The date range is applied only when both bounds are given, and both ends are inclusive;
		// a single bound on its own is ignored.
		if(availableAt != null && availableUntil != null) {
			predicates.add(builder.greaterThanOrEqualTo(root.get("created").get("createdAt").as(LocalDateTime.class), availableAt));
			predicates.add(builder.lessThanOrEqualTo(root.get("created").get("createdAt").as(LocalDateTime.class), availableUntil));
		}
		criteria.where(predicates.toArray(new Predicate[0]));
		// Sort order comes from QueryHelper, with "id" as the default field and the sort field
		// taken from paging.
		criteria = QueryHelper.setOrderStatement(builder, criteria, root, "id", QueryHelper.getSortFieldFromPaging(paging), false);

		TypedQuery<Claim> query = em.createQuery(criteria);
		query.setHint("org.hibernate.cacheable", true);
		query.setHint("org.hibernate.cacheRegion", "query.Order");
		// Paging is applied to the query after the cache hints have been set.
		query = (TypedQuery<Claim>) QueryHelper.addPaging(query, paging);

		return query.getResultList();
	}

	@Override
	public Integer getClaimsCount(Customer customer, LocalDateTime availableAt, LocalDateTime availableUntil, Paging paging) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
		Root<ClaimImpl> root = criteria.from(ClaimImpl.class);
		// No ordering or paging is added, so this counts every claim that passes the filters.
		criteria.select(builder.count(root.get("id")));
		Join placedOrder = root.join("placedOrder");

		List<Predicate> predicates = new ArrayList<>();
		predicates.add(builder.equal(placedOrder.get("customer").get("id"), customer.getId()));
		if(availableAt != null && availableUntil != null) {
			predicates.add(builder.greaterThanOrEqualTo(root.get("created").get("createdAt").as(LocalDateTime.class), availableAt));
			predicates.add(builder.lessThanOrEqualTo(root.get("created").get("createdAt").as(LocalDateTime.class), availableUntil));
		}
		criteria.where(predicates.toArray(new Predicate[0]));

		TypedQuery<Long> query = em.createQuery(criteria);
		Long count = query.getSingleResult();

		// A null count becomes 0; the Long is narrowed to int.
		return count == null ? 0 : count.intValue();
	}

	@Override
	public ClaimItem findClaimItemById(Long claimItemId) {
		return em.find(ClaimItemImpl.class, claimItemId);
	}

	@Override
	public ClaimPayment createClaimPayment() {
		return em.create(ClaimPayment.class);
	}

	@Override
	public ClaimCancel createClaimCancel() {
		return em.create(ClaimCancel.class);
	}

	@Override
	public void removeClaimPayment(ClaimPayment payment) {
		// Unlike delete, this does not check whether the payment is managed first.
		em.remove(payment);
	}

	@Override
	public ClaimReturnOfferInfo createClaimReturnOfferInfo() {
		return em.create(ClaimReturnOfferInfo.class);
	}

	@Override
	public int getClaimOfferUseCount(String claimNumber, Customer customer, Long offerId, Boolean ableRestore) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
		Root<ClaimReturnOfferInfoImpl> root = criteria.from(ClaimReturnOfferInfoImpl.class);
		criteria.select(builder.count(root.get("id")));

		Join claimReturn = root.join("claimReturn");
		Join placedOrder = claimReturn.join("placedOrder");

		List<Predicate> predicates = new ArrayList<>();
		// offerId and the customer's id are always matched; customer must be non-null.
		predicates.add(builder.equal(root.get("offerId"), offerId));
		// A null or empty claimNumber counts the records of every claim; otherwise the claim with
		// that number is left out.
		if(StringUtils.isNotEmpty(claimNumber)) {
			predicates.add(builder.notEqual(claimReturn.get("claimNumber"), claimNumber));
		}
		predicates.add(builder.equal(placedOrder.get("customer").get("id"), customer.getId()));
		// ableRestore is unboxed here, so it must not be null; when true, returns in CANCELLED,
		// REJECTED or ARCHIVED status are not counted.
		if(ableRestore) {
			predicates.add(claimReturn.get("returnStatusType").in(
					ReturnStatusType.CANCELLED.getType()
					, ReturnStatusType.REJECTED.getType()
					, ReturnStatusType.ARCHIVED.getType()
			).not());
		}

		criteria.where(predicates.toArray(new Predicate[0]));

		TypedQuery<Long> query = em.createQuery(criteria);
		Long count = query.getSingleResult();

		// A null count becomes 0, and the Long is narrowed to int.
		return count == null ? 0 : count.intValue();
	}

	@Override
	public ClaimReturnOfferInfo save(ClaimReturnOfferInfo info) {
		return em.save(info, false);
	}

	@Override
	public ClaimReturnImputedFee createClaimReturnImputedFee() {
		return em.create(ClaimReturnImputedFee.class);
	}
}
