/*
 * Implements the offer DAO on the platform's JPA entity manager. Mapping reads and the bulk delete
 * go through named queries. Offer reads and the latest-mapping read build criteria queries that
 * are marked cacheable in the query.AssignableOffer cache region. One private helper serves both
 * the id-filtered and the unfiltered offer lists: a null id list means no filter, and results come
 * back in ascending priority.
 */
package io.lanrara.core.offer.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.domain.AssignableOfferImpl;
import io.lanrara.core.offer.domain.AssignableOfferProductMapping;
import io.lanrara.core.offer.domain.AssignableOfferProductMappingImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Repository;

@Repository("rcmAssignableOfferDao")
public class AssignableOfferDaoImpl implements AssignableOfferDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public List<AssignableOfferProductMapping> getAssignableOfferProductMappings(Long productId) {
        // Runs the named query with the product id bound to PRODUCT_ID; the raw result list is
        // returned as mappings without a type check.
        Query query = em.createNamedQuery("BC_READ_ASSIGNABLE_PRODUCT_MAPPING");
        query.setParameter("PRODUCT_ID", productId);
        return query.getResultList();
    }

    @Override
    public List<AssignableOffer> getAssignableOffers(List<Long> assignableOfferIds) {
        // This guard matters: passing null on to the helper would drop the filter and return every
        // offer, so null or empty ids give an empty list instead.
        if (CollectionUtils.isEmpty(assignableOfferIds)) {
            return new ArrayList<>();
        }
        return getAllAssignableOffers(assignableOfferIds);
    }

    private List<AssignableOffer> getAllAssignableOffers(List<Long> assignableOfferIds) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<AssignableOffer> criteria = builder.createQuery(AssignableOffer.class);
        Root<AssignableOfferImpl> root = criteria.from(AssignableOfferImpl.class);
        criteria.select(root);

        // Only the public no-argument overload passes null here, which leaves the query without a
        // WHERE clause.
        if (assignableOfferIds != null) {
            List<Predicate> predicates = new ArrayList<>();
            predicates.add(root.get("id").in(assignableOfferIds));
            criteria.where(ArrayUtil.toArray(Predicate.class, predicates));
        }

        // Lowest priority value first, so callers see offers in ascending priority order.
        criteria.orderBy(new Order[]{builder.asc(root.get("priority"))});

        TypedQuery<AssignableOffer> typedQuery = em.createQuery(criteria);
        // These Hibernate hints cache the query results in the query.AssignableOffer region, which
        // the code and latest-mapping lookups also use.
        typedQuery.setHint("org.hibernate.cacheable", true);
        typedQuery.setHint("org.hibernate.cacheRegion", "query.AssignableOffer");
        List<AssignableOffer> assignableOffers = typedQuery.getResultList();
        // Never returns null: an empty result becomes a new mutable list.
        return CollectionUtils.isEmpty(assignableOffers) ? new ArrayList<>() : assignableOffers;

    }

    @Override
    public AssignableOffer findAssignableOfferByCode(String code) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<AssignableOffer> criteria = builder.createQuery(AssignableOffer.class);
        Root<AssignableOfferImpl> root = criteria.from(AssignableOfferImpl.class);
        criteria.select(root);

        List<Predicate> predicates = new ArrayList<>();
        // An IN with one value acts as an equality test on code.
        predicates.add(root.get("code").in(code));

        criteria.where(ArrayUtil.toArray(Predicate.class, predicates));
        TypedQuery<AssignableOffer> typedQuery = em.createQuery(criteria);
        typedQuery.setHint("org.hibernate.cacheable", true);
        typedQuery.setHint("org.hibernate.cacheRegion", "query.AssignableOffer");
        // CollectionUtil.getElement reduces the result list to the single offer returned.
        return CollectionUtil.getElement(typedQuery.getResultList());
    }

    @Override
    public List<AssignableOffer> getAllAssignableOffers() {
        return getAllAssignableOffers(null);
    }

    @Override
    public AssignableOfferProductMapping create() {
        return em.create(AssignableOfferProductMapping.class);
    }

    @Override
    public AssignableOffer save(AssignableOffer assignableOffer) {
        // Delegates to the platform entity manager's save with its flag set to true and returns
        // the instance that save hands back.
        return em.save(assignableOffer, true);
    }

    @Override
    public void save(AssignableOfferProductMapping mapping) {
        // Unlike the offer save, this persists the mapping in place and returns nothing.
        em.persist(mapping);
    }

    @Override
    public void removeOldVersionProductMappings(LocalDateTime latestMappingAt) {
        // A bulk JPA delete bound to LATEST_MAPPING_AT; executeUpdate needs an active transaction
        // and bypasses entities already loaded in the persistence context.
        Query query = em.createNamedQuery("BC_DELETE_ASSIGNABLE_PRODUCT_MAPPING");
        query.setParameter("LATEST_MAPPING_AT", latestMappingAt);
        query.executeUpdate();
    }

    @Override
    public AssignableOffer findAssignableOfferById(Long id) {
        // Looks up by the implementation class; JPA find returns null when no row matches.
        return em.find(AssignableOfferImpl.class, id);
    }

    @Override
    public void flush() {
        em.flush();
    }

    @Override
    public String getVersionCode() {
        return em.getVersionCode(AssignableOfferProductMappingImpl.class);
    }

    @Override
    public AssignableOfferProductMapping getLatestAssignableOfferProductMapping() {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<AssignableOfferProductMapping> criteria = builder.createQuery(AssignableOfferProductMapping.class);
        Root<AssignableOfferProductMappingImpl> root = criteria.from(AssignableOfferProductMappingImpl.class);
        criteria.select(root);
        // Sorting by the nested created.createdAt descending, with at most one result, picks the
        // most recently created mapping.
        criteria.orderBy(new Order[]{builder.desc(root.get("created").get("createdAt"))});
        TypedQuery<AssignableOfferProductMapping> typedQuery = em.createQuery(criteria);
        typedQuery.setHint("org.hibernate.cacheable", true);
        typedQuery.setHint("org.hibernate.cacheRegion", "query.AssignableOffer");
        typedQuery.setMaxResults(1);
        return CollectionUtil.getElement(typedQuery.getResultList());
    }
}
