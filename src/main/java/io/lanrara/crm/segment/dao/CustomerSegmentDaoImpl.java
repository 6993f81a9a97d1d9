/*
 * Reads customer segments with JPA Criteria queries against CustomerSegmentImpl through the
 * platform entity manager. getCustomerSegments combines an optional lifecycle filter chosen by the
 * fetch type with optional reward-rate and rank-combinable filters, ANDs them and sorts by
 * ascending priority. Date filters compare against getCurrentDateAfterFactoringInDateResolution,
 * which draws on the cached date and resolution this class exposes for CachedDateDao.
 * getLatestVersion condenses the whole segment table into one string, and rule links come from a
 * named query with Hibernate's query cache enabled.
 */
package io.lanrara.crm.segment.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.dao.CachedDateDao;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.dto.VersionDTO;
import io.lanrara.common.util.type.SegmentFetchType;
import io.lanrara.crm.segment.domain.CustomerSegment;
import io.lanrara.crm.segment.domain.CustomerSegmentImpl;
import io.lanrara.crm.segment.domain.CustomerSegmentRuleXref;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.BooleanUtils;
import org.springframework.stereotype.Repository;

@Repository("rcmCustomerSegmentDao")
public class CustomerSegmentDaoImpl implements CustomerSegmentDao, CachedDateDao {

	/**
	 * Ten seconds in nanoseconds, 10,000,000,000, reported through getCurrentDateResolutionNano.
	 */
	protected Long currentDateResolutionNano = TimeUnit.SECONDS.toNanos(10L);
	/**
	 * Starts at bean creation time and is replaced through setCachedDate; one value is shared by
	 * every caller of this bean.
	 */
	protected LocalDateTime cachedDate = LocalDateTime.now();

	@Resource(name = "platformEntityManager")
	protected PlatformEntityManager em;

	public List<CustomerSegment> getCustomerSegments(SegmentFetchType fetchType, Boolean rewardRateAble, Boolean rewardRankCombinable) {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<CustomerSegment> criteria = builder.createQuery(CustomerSegment.class);
		Root<CustomerSegmentImpl> root = criteria.from(CustomerSegmentImpl.class);
		criteria.select(root);

		List<Predicate> predicates = new ArrayList<>();

		// fetchType must be non-null because equals is called on it; any fetch type other than
		// ACTIVE, OUTDATED or INACTIVE adds no lifecycle condition.
		if (fetchType.equals(SegmentFetchType.ACTIVE)) {
			predicates.add(getAvailablePredicates(builder, root));
		} else if (fetchType.equals(SegmentFetchType.OUTDATED)) {
			predicates.add(getOutdatedPredicates(builder, root));
		} else if (fetchType.equals(SegmentFetchType.INACTIVE)) {
			predicates.add(getInactivePredicates(builder, root));
		}
		// A null flag skips this filter. True keeps rows with the flag set and a rate above zero,
		// and false keeps the exact complement, including null flags or rates; a segment with the
		// flag true and rate 0 is returned only for false.
		if (rewardRateAble != null) {
			if (BooleanUtils.isTrue(rewardRateAble)) {
				predicates.add(
						builder.and(
								builder.equal(root.get("rewardRateAble"), true),
								root.get("rewardRate").isNotNull(),
								builder.greaterThan(root.get("rewardRate"), 0)
						)
				);
			} else {
				predicates.add(
						builder.or(
								builder.isNull(root.get("rewardRateAble")),
								builder.equal(root.get("rewardRateAble"), false),
								root.get("rewardRate").isNull(),
								builder.lessThanOrEqualTo(root.get("rewardRate"), 0)
						)
				);
			}
		}
		// Same three-way rule for rank combinability: null skips it, true needs an explicit true,
		// and false accepts null or false.
		if (rewardRankCombinable != null) {
			if (rewardRankCombinable) {
				predicates.add(
						builder.and(
								builder.isNotNull(root.get("rewardRankCombinable")),
								builder.equal(root.get("rewardRankCombinable"), true)
						)
				);
			} else {
				predicates.add(
						builder.or(
								builder.isNull(root.get("rewardRankCombinable")),
								builder.equal(root.get("rewardRankCombinable"), false)
						)
				);
			}
		}

		if (!predicates.isEmpty()) {

			// CriteriaQuery.where with several predicates combines them with AND.
			criteria.where(ArrayUtil.toArray(Predicate.class, predicates));
		}

		criteria.orderBy(builder.asc(root.get("priority")));

		TypedQuery<CustomerSegment> query = em.createQuery(criteria);
		return query.getResultList();
	}

	public String getLatestVersion() {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<VersionDTO> criteria = builder.createQuery(VersionDTO.class);
		Root<CustomerSegmentImpl> root = criteria.from(CustomerSegmentImpl.class);

		// The count, newest creation time and newest update time feed a VersionDTO constructor, so
		// the string changes when a segment is added or removed or a newer timestamp appears; its
		// exact format comes from VersionDTO.toString.
		criteria.multiselect(
				builder.count(root.<Long>get("id")).as(Long.class),
				builder.max(root.get("created").get("createdAt")),
				builder.max(root.get("updated").get("updatedAt"))
		);

		return em.createQuery(criteria).getSingleResult().toString();
	}

	public List<CustomerSegmentRuleXref> getCustomerSegmentRuleXrefs(Long segmentId) {
		Query query = em.createNamedQuery("RCM_READ_CUSTOMER_SEGMENT_RULES");
		query.setParameter("SEGMENT_ID", segmentId);
		// Marks the result cacheable in Hibernate's query cache under the
		// rcmCustomerSegmentQueryElements region, so repeated reads for one segment id may skip
		// the database when that cache is on.
		query.setHint("org.hibernate.cacheable", true);
		query.setHint("org.hibernate.cacheRegion", "rcmCustomerSegmentQueryElements");
		return query.getResultList();
	}

	private Predicate getAvailablePredicates(CriteriaBuilder builder, Root<CustomerSegmentImpl> root) {

		// Taking one timestamp means both date bounds are checked against the same instant.
		LocalDateTime now = getCurrentDateAfterFactoringInDateResolution();

		// A null start or end bound counts as open; the start is inclusive and the end exclusive.
		// The segment must also not be archived or deactivated, where a null flag counts as unset.
		return builder.and(
				builder.or(
						builder.isNull(root.get("archived")),
						builder.equal(root.get("archived"), false)
				),
				builder.or(
						builder.isNull(root.get("active")),
						builder.equal(root.get("active"), true)
				),
				builder.or(
						root.get("availableAt").isNull(),
						builder.lessThanOrEqualTo(root.get("availableAt").as(LocalDateTime.class), now)
				),
				builder.or(
						root.get("availableUntil").isNull(),
						builder.greaterThan(root.get("availableUntil").as(LocalDateTime.class), now)
				)
		);
	}

	/**
	 * Matches segments that have not started yet or have already ended, with equality on either
	 * bound counting; archived and active flags are not checked.
	 */
	private Predicate getOutdatedPredicates(CriteriaBuilder builder, Root<CustomerSegmentImpl> root) {
		LocalDateTime now = getCurrentDateAfterFactoringInDateResolution();

		return builder.or(
				builder.and(
						root.get("availableAt").isNotNull(),
						builder.greaterThanOrEqualTo(root.get("availableAt").as(LocalDateTime.class), now)
				),
				builder.and(
						root.get("availableUntil").isNotNull(),
						builder.lessThanOrEqualTo(root.get("availableUntil").as(LocalDateTime.class), now)
				)
		);
	}

	/**
	 * Inactive means not archived, where null counts as not archived, and active explicitly false;
	 * a null active flag is not inactive, and dates are ignored.
	 */
	private Predicate getInactivePredicates(CriteriaBuilder builder, Root<CustomerSegmentImpl> root) {
		return builder.and(
				builder.or(
						builder.isNull(root.get("archived")),
						builder.equal(root.get("archived"), false)
				),
				builder.and(
						builder.isNotNull(root.get("active")),
						builder.equal(root.get("active"), false)
				)
		);
	}

	@SuppressWarnings("unused")
	private Predicate getArchivedPredicates(CriteriaBuilder builder, Root<CustomerSegmentImpl> root) {
		return builder.or(
				builder.isNotNull(root.get("archived")),
				builder.equal(root.get("archived"), true)
		);
	}

	/**
	 * With getCachedDate and setCachedDate, exposes this instance's date-caching state to
	 * CachedDateDao.
	 */
	@Override
	public Long getCurrentDateResolutionNano() {
		return currentDateResolutionNano;
	}

	@Override
	public LocalDateTime getCachedDate() {
		return cachedDate;
	}

	@Override
	public void setCachedDate(final LocalDateTime cachedDate) {
		this.cachedDate = cachedDate;
	}
}
