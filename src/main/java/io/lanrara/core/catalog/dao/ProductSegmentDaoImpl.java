/*
 * Implements the product segment lookups with JPA through the injected platform entity manager.
 * The id lookup is a direct find, and the other three methods build Criteria queries. The mapping
 * list and the mapping count both restrict rows to one segment. A caller can therefore page
 * through getMappingProducts and take the total from getMappingProductTotalCount. The count does
 * not apply the list's optional id cutoff. Alias lookups go through Hibernate's query cache.
 */
package io.lanrara.core.catalog.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.catalog.domain.ProductSegment;
import io.lanrara.core.catalog.domain.ProductSegmentImpl;
import io.lanrara.core.catalog.domain.ProductSegmentProductXref;
import io.lanrara.core.catalog.domain.ProductSegmentProductXrefImpl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository("rcmProductSegmentDao")
public class ProductSegmentDaoImpl implements ProductSegmentDao {
	
	@Resource(name = "platformEntityManager")
	protected PlatformEntityManager em;

	@Override
	public ProductSegment findProductSegmentById(final Long id) {
		// The find runs against the ProductSegmentImpl entity, since the interface type is not
		// mapped.
		return (ProductSegment) em.find(ProductSegmentImpl.class, id);
	}

	@Override
	public List<ProductSegmentProductXref> getMappingProducts(final Long segmentId, Paging page, Long maxProductSegmentProductXrefId) {
		final CriteriaBuilder builder = em.getCriteriaBuilder();
		final CriteriaQuery<ProductSegmentProductXref> criteria = builder.createQuery(ProductSegmentProductXref.class);

		final Root<ProductSegmentProductXrefImpl> root = criteria.from(ProductSegmentProductXrefImpl.class);

		criteria.select(root);

		final List<Predicate> restrictions = new ArrayList<Predicate>();

		restrictions.add(builder.equal(root.get("productSegment").get("id"), segmentId));
		
		if (maxProductSegmentProductXrefId != null) {
			// When the id is null the cutoff is skipped and every mapping of the segment
			// qualifies.
			restrictions.add(builder.greaterThan(root.get("id"), maxProductSegmentProductXrefId));
		}

		criteria.where(restrictions.toArray(new Predicate[] {}));

		criteria.orderBy(new Order[] {builder.asc(root.get("priority"))});

		final TypedQuery<ProductSegmentProductXref> query = em.createQuery(criteria);
		// Paging applies only when a page with a positive size is given; otherwise the whole list
		// is returned. Pages are 1-based: page 3 with size 20 gives first result (3 - 1) * 20 = 40
		// and at most 20 rows.
		if (page != null && page.getPageSize() > 0) {
			query.setFirstResult((page.getPage() - 1) * page.getPageSize());
			query.setMaxResults(page.getPageSize());
		}
		return query.getResultList();
	}

	@Override
	public Integer getMappingProductTotalCount(final Long segmentId) {
		final CriteriaBuilder builder = em.getCriteriaBuilder();
		final CriteriaQuery<Long> criteria = builder.createQuery(Long.class);

		final Root<ProductSegmentProductXrefImpl> root = criteria.from(ProductSegmentProductXrefImpl.class);

		// Counts only the segment restriction, with no priority order, id cutoff or paging.
		criteria.select(builder.count(root).as(Long.class));

		final List<Predicate> restrictions = new ArrayList<Predicate>();

		restrictions.add(builder.equal(root.get("productSegment").get("id"), segmentId));

		criteria.where(restrictions.toArray(new Predicate[] {}));

		final TypedQuery<Long> query = em.createQuery(criteria);
		final Long count = query.getSingleResult();
		// A null count becomes 0. A count beyond the int range would not fit in the narrowed
		// intValue.
		return (count == null) ? 0 : count.intValue();
	}

	@Override
	public ProductSegment findProductSegmentByAlias(String alias) {
		final CriteriaBuilder builder = em.getCriteriaBuilder();
		final CriteriaQuery<ProductSegment> criteria = builder.createQuery(ProductSegment.class);
		final Root<ProductSegmentImpl> root = criteria.from(ProductSegmentImpl.class);
		criteria.select(root);
		final List<Predicate> restrictions = new ArrayList<Predicate>();
		restrictions.add(builder.equal(root.get("alias"), alias));
		criteria.where(restrictions.toArray(new Predicate[] {}));
		// Several segments may share an alias, so results are sorted by priority before
		// CollectionUtil.getElement picks the returned segment from the list.
		criteria.orderBy(new Order[] {builder.asc(root.get("priority"))});

		final TypedQuery<ProductSegment> query = em.createQuery(criteria);
		// These hints mark the query as cacheable in Hibernate's query cache under the
		// "query.Catalog" region, the same name Brand uses for its cache query region.
		query.setHint("org.hibernate.cacheable", true);
		query.setHint("org.hibernate.cacheRegion", "query.Catalog");
		return (ProductSegment) CollectionUtil.getElement(query.getResultList());
	}
}
