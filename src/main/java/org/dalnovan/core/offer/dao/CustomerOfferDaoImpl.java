/*
 * Stores and queries customer offers through the platform entity manager: lookups by id or by
 * customer and assignable offer, lists filtered by forced flag, alias group and availability
 * window, and counts of downloads and of uses in submitted orders. Most queries are built with the
 * JPA Criteria API, and each query asks Hibernate to cache its results, mostly in the query.Offer
 * region. The class also serves as a CachedDateDao, keeping a cached date and a resolution that
 * the availability query reads through getCurrentDateAfterFactoringInDateResolution.
 */
package org.dalnovan.core.offer.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.dao.CachedDateDao;
import io.lanrara.common.jpa.query.QueryHelper;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.order.domain.OrderOfferInfoXrefImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.domain.CustomerOfferImpl;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Repository;

/**
 * Implementation of the <code>CustomerOfferDao</code> interface
 * 
 */
@Repository(value = "rcmCustomerOfferDao")
public class CustomerOfferDaoImpl implements CustomerOfferDao, CachedDateDao {

	@Resource(name="platformEntityManager")
    protected PlatformEntityManager em;
	
	/**
	 * Resolution in nanoseconds: 10000 * 1000000L is 10,000,000,000 ns, or ten seconds. The L
	 * suffix makes the product long, since the same product in int arithmetic would overflow.
	 */
	protected Long currentDateResolutionNano = 10000 * 1000000L;
	
	/**
	 * Set once at construction and replaced only through setCachedDate.
	 */
	protected LocalDateTime cachedDate = LocalDateTime.now();

	@Override
	public CustomerOffer create() {
		// Asks the manager for a new instance by the interface type rather than calling a
		// constructor.
		return (CustomerOffer) em.create(CustomerOffer.class);
	}

	@Override
	public void delete(CustomerOffer customerOffer) {
        // JPA remove needs a managed entity, so a detached offer is first reloaded by its id.
        if (!em.contains(customerOffer)) {
        	customerOffer = findCustomerOfferById(customerOffer.getId());
        }
        em.remove(customerOffer);
	}

	@Override
	public CustomerOffer save(final CustomerOffer customerOffer) {
		return (CustomerOffer) em.save(customerOffer, true);
	}

	@Override
	public CustomerOffer findCustomerOfferById(final Long customerOfferId) {
		// Looks up by the implementation class; JPA find returns null when no row has this id.
		return (CustomerOffer) em.find(CustomerOfferImpl.class, customerOfferId);
	}

	@Override
	public CustomerOffer findCustomerOffer(Customer customer, AssignableOffer ao) {
		// Both arguments must be non-null, since only their ids are passed on.
		return findCustomerOffer(customer.getId(), ao.getId());
	}
	
	@Override
	public CustomerOffer findCustomerOffer(Long customerId, Long assignableOfferId) {
        CriteriaBuilder builder = em.getCriteriaBuilder() ;
        CriteriaQuery<CustomerOffer> criteria = builder.createQuery(CustomerOffer.class);
        Root<CustomerOfferImpl> root = criteria.from(CustomerOfferImpl.class);
        criteria.select(root);
        List<Predicate> predicates = new ArrayList<Predicate>();
        predicates.add(builder.equal(root.get("customer").get("id"), customerId));
        predicates.add(builder.equal(root.get("assignableOffer").get("id"), assignableOfferId));
        // The where clause joins the two equality predicates with AND, so a row must match both
        // the customer and the assignable offer.
        criteria.where((Predicate[]) ArrayUtil.toArray(Predicate.class, predicates));
        TypedQuery<CustomerOffer> typedQuery = em.createQuery(criteria);
        // These hints let Hibernate serve a repeated query with the same parameters from its query
        // cache in the query.Offer region.
        typedQuery.setHint("org.hibernate.cacheable", true);
        typedQuery.setHint("org.hibernate.cacheRegion", "query.Offer");
        return (CustomerOffer) CollectionUtil.getElement(typedQuery.getResultList());
	}

	@Override
	public List<CustomerOffer> getCustomerOffersByCustomer(final Customer customer) {
        // Filters by customer id only, with no date or forced filtering, unlike
        // getAvailableCustomerOffersByCustomer.
        Query query = em.createNamedQuery("BC_READ_CUSTOMER_OFFER_BY_CUSTOMER_ID");
        query.setParameter("customerId", customer.getId());
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "query.Offer");
        return query.getResultList();
	}

	@Override
	public List<CustomerOffer> getAvailableCustomerOffersByCustomer(final Customer customer, String aliasGroup, Boolean searchPrefixOnly, Boolean forced) {
        // Uses the time derived from the cached date and the resolution, not a fresh clock reading
        // on every call.
        LocalDateTime now = getCurrentDateAfterFactoringInDateResolution();
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<CustomerOffer> criteria = builder.createQuery(CustomerOffer.class);
        Root<CustomerOfferImpl> root = criteria.from(CustomerOfferImpl.class);
        criteria.select(root);
        List<Predicate> predicates = new ArrayList<Predicate>();
        predicates.add(builder.equal(root.get("customer").get("id"), customer.getId()));
        // A null forced argument adds no filter. True keeps only rows whose flag is true. False
        // keeps rows whose flag is false or null, so offers with no flag count as not forced.
        if (forced != null) {
        	if (forced) {
        		predicates.add(builder.and(root.get("forced").isNotNull(), builder.equal(root.get("forced"), true)));
        	} else {
        		predicates.add(builder.or(root.get("forced").isNull(), builder.equal(root.get("forced"), false)));
        	}
        }
        // A null or empty alias group skips this filter. A null searchPrefixOnly counts as false,
        // so the match is exact; when true, "SUMMER" becomes LIKE 'SUMMER%' and also matches
        // "SUMMER2".
        if (StringUtils.isNotEmpty(aliasGroup)) {
        	if (BooleanUtils.toBoolean(searchPrefixOnly)) {
        		predicates.add(builder.like(root.get("aliasGroup"), aliasGroup+"%"));
        	} else {
        		predicates.add(builder.equal(root.get("aliasGroup"), aliasGroup));
        	}
        }
        // The helper returns the list to use, so its result replaces the local list before the
        // where clause is built.
        predicates = QueryHelper.addAvailableDateTimePredicate(builder, root, now, predicates);
        criteria.where((Predicate[]) ArrayUtil.toArray(Predicate.class, predicates));
        TypedQuery<CustomerOffer> typedQuery = em.createQuery(criteria);
        typedQuery.setHint("org.hibernate.cacheable", true);
        typedQuery.setHint("org.hibernate.cacheRegion", "query.Offer");
        return typedQuery.getResultList();
	}
	
	@Override
	public Integer getCountDownloadedCustomerOffer(Long customerId, Long assignableOfferId) {
        CriteriaBuilder builder = em.getCriteriaBuilder() ;
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<CustomerOfferImpl> root = criteria.from(CustomerOfferImpl.class);
        // A count query returns one row, so getSingleResult is used instead of a result list.
        criteria.select(builder.count(root));
        List<Predicate> restrictions = new ArrayList<Predicate>();
        restrictions.add(builder.equal(root.get("customer").get("id"), customerId));
        restrictions.add(builder.equal(root.get("assignableOffer").get("id"), assignableOfferId));
        criteria.where(restrictions.toArray(new Predicate[]{}));
        TypedQuery<Long> tq = em.createQuery(criteria);
        tq.setHint("org.hibernate.cacheable", true);
        tq.setHint("org.hibernate.cacheRegion", "query.Offer");
        Long result = (Long) tq.getSingleResult();
	    // A null count becomes 0, and the long count is narrowed to int.
	    return (result == null ? 0 : result.intValue());
	}
	
	@Override
	public List<CustomerOffer> getCustomerOffersByAliasGroup(Customer customer, String aliasGroup) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<CustomerOffer> criteria = builder.createQuery(CustomerOffer.class);
		Root<CustomerOfferImpl> root = criteria.from(CustomerOfferImpl.class);
		criteria.select(root);
		List<Predicate> predicates = new ArrayList<Predicate>();
		predicates.add(builder.equal(root.get("customer").get("id"), customer.getId()));
		// Only offers whose alias group equals the argument exactly are kept, with no prefix
		// matching.
		predicates.add(builder.isNotNull(root.get("aliasGroup")));
		predicates.add(builder.equal(root.get("aliasGroup"), aliasGroup));
		criteria.where((Predicate[]) ArrayUtil.toArray(Predicate.class, predicates));
		TypedQuery<CustomerOffer> typedQuery = em.createQuery(criteria);
		typedQuery.setHint("org.hibernate.cacheable", true);
		typedQuery.setHint("org.hibernate.cacheRegion", "query.Offer");
		return typedQuery.getResultList();
	}
	
	@Override
	public Integer getCountUsesCustomerOffer(CustomerOffer customerOffer) {
        CriteriaBuilder builder = em.getCriteriaBuilder() ;
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<OrderOfferInfoXrefImpl> root = criteria.from(OrderOfferInfoXrefImpl.class);
        // Counts order-offer link rows. An offer counts as used only when its link sits on a
        // submitted order that belongs to the offer's own customer.
        criteria.select(builder.count(root.get("id")));
        // Inner joins, so a link row with no order or an order with no customer is not counted.
        Join order = root.join("order");
        Join customer = order.join("customer");
        List<Predicate> predicates = new ArrayList<Predicate>();
        // The offer is matched through its stored customerOfferId column, not through a joined
        // entity.
        predicates.add(builder.equal(root.get("customerOfferId"), customerOffer.getId()));
        predicates.add(builder.equal(order.get("status"), OrderStatusType.SUBMITTED.getType()));
        predicates.add(builder.equal(customer.get("id"), customerOffer.getCustomer().getId()));
        criteria.where((Predicate[]) ArrayUtil.toArray(Predicate.class, predicates));
        TypedQuery<Long> typedQuery = em.createQuery(criteria);
        typedQuery.setHint("org.hibernate.cacheable", true);
        // Cached in the query.Order region, unlike the other queries, which use query.Offer.
        typedQuery.setHint("org.hibernate.cacheRegion", "query.Order");
        Long count = (Long) typedQuery.getSingleResult();
        // Handles a null count the same way as getCountDownloadedCustomerOffer.
        return (count == null ? 0 : count.intValue());
	}

	@Override
	public Long getCurrentDateResolutionNano() {
		// Part of the CachedDateDao contract; returns the ten-second resolution field.
		return currentDateResolutionNano;
	}

	@Override
	public LocalDateTime getCachedDate() {
		return cachedDate;
	}

	@Override
	public void setCachedDate(final LocalDateTime cachedDate) {
		// Replaces the cached date that the availability query uses as its current time.
		this.cachedDate = cachedDate;
	}
}
