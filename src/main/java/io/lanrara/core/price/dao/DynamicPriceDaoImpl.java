/*
 * JPA data access for dynamic prices and their child rows. It supports lookup by id or alias, a
 * list of currently available prices, the newest info record per price, rule and modifier
 * cross-reference lists, create, save and remove, and a version code over a price and two of its
 * collections. Queries use the Criteria API through PlatformEntityManager. The latest-info,
 * available-prices and active-by-alias queries use Hibernate's query cache in the
 * blDynamicPriceQueryElements region, while the child-list queries switch it off. The cached date
 * and resolution fields serve CachedDateDao, and getAvailableDynamicPrices takes its current time
 * from the inherited helper getCurrentDateAfterFactoringInDateResolution.
 */
package io.lanrara.core.price.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.dao.CachedDateDao;
import io.lanrara.common.jpa.query.QueryHelper;
import io.lanrara.common.jpa.query.dto.SubCollectionStructure;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.core.price.domain.DynamicPrice;
import io.lanrara.core.price.domain.DynamicPriceImpl;
import io.lanrara.core.price.domain.DynamicPriceInfo;
import io.lanrara.core.price.domain.DynamicPriceInfoImpl;
import io.lanrara.core.price.domain.DynamicPriceModifier;
import io.lanrara.core.price.domain.DynamicPriceModifierImpl;
import io.lanrara.core.price.domain.DynamicPriceModifierRuleXref;
import io.lanrara.core.price.domain.DynamicPriceModifierRuleXrefImpl;
import io.lanrara.core.price.domain.DynamicPriceRuleXref;
import io.lanrara.core.price.domain.DynamicPriceRuleXrefImpl;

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

import org.springframework.stereotype.Repository;

@Repository("rcmDynamicPriceDao")
public class DynamicPriceDaoImpl implements DynamicPriceDao, CachedDateDao {

    @Resource(name="platformEntityManager")
    protected PlatformEntityManager em;

    /**
     * 10000000000 nanoseconds is 10 seconds.
     */
    protected Long currentDateResolutionNano = 10000000000L;
    /**
     * Set once when the DAO is created; setCachedDate is the only way to move it afterwards.
     */
    protected LocalDateTime cachedDate = LocalDateTime.now();

    @Override
    public DynamicPrice findDynamicPriceById(Long id) {
        return em.find(DynamicPriceImpl.class, id);
    }

    @Override
    public void save(DynamicPriceInfo info) {
        em.save(info, true);
    }

    @Override
    public DynamicPrice save(DynamicPrice price) {
        return em.merge(price);
    }

    @Override
    public DynamicPriceInfo getLatestDynamicPriceInfo(Long dynamicPriceId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<DynamicPriceInfo> criteria = builder.createQuery(DynamicPriceInfo.class);
        Root<DynamicPriceInfoImpl> root = criteria.from(DynamicPriceInfoImpl.class);
        criteria.select(root);

        List<Predicate> predicates = new ArrayList<>();
        // Matches the info rows on the plain dynamicPriceId column rather than through an entity
        // path.
        predicates.add(builder.equal(root.get("dynamicPriceId"), dynamicPriceId));
        criteria.where(ArrayUtil.toArray(Predicate.class, predicates));
        // "Latest" means the highest id, not a timestamp: if a price has info rows with ids 3, 7
        // and 5, the descending order together with setMaxResults(1) returns id 7.
        criteria.orderBy(builder.desc(root.get("id")));

        TypedQuery<DynamicPriceInfo> query = this.em.createQuery(criteria);

        query.setMaxResults(1);

        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blDynamicPriceQueryElements");

        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public String getVersionCode(DynamicPrice entity) {
        // The version code covers the price, its rule cross-references and its modifiers only;
        // modifier rule cross-references are not part of the structure array.
        String versionCode = em.getVersionCodeWithSubCollection(
                DynamicPriceImpl.class,
                entity.getId(),
                new SubCollectionStructure[] {
                        new SubCollectionStructure("dynamicPriceRuleXrefs", DynamicPriceRuleXrefImpl.class),
                        new SubCollectionStructure("dynamicPriceModifiers", DynamicPriceModifierImpl.class)
                }
        );
        return versionCode;
    }

    @Override
    public List<DynamicPrice> getAvailableDynamicPrices() {
        final LocalDateTime now = this.getCurrentDateAfterFactoringInDateResolution();

        CriteriaBuilder builder = this.em.getCriteriaBuilder();
        CriteriaQuery<DynamicPrice> criteria = builder.createQuery(DynamicPrice.class);
        Root<DynamicPriceImpl> root = criteria.from(DynamicPriceImpl.class);
        criteria.select(root);

        List<Predicate> predicates = new ArrayList<>();

        // A price counts as active when its flag is true or null, so only an explicit false
        // excludes it.
        predicates.add(
                builder.or(builder.isNull(root.get("active")), builder.equal(root.get("active"), true))
        );
        // QueryHelper adds the availability-window conditions against now and hands back the list,
        // which is why it is reassigned.
        predicates = QueryHelper.addAvailableDateTimePredicate(builder, root, now, predicates);
        criteria.where(predicates.toArray(new Predicate[0]));
        // Ascending priority puts the lowest priority value first in the result.
        criteria.orderBy(builder.asc(root.get("priority")));

        TypedQuery<DynamicPrice> query = this.em.createQuery(criteria);

        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "blDynamicPriceQueryElements");

        return query.getResultList();
    }

    @Override
    public DynamicPrice findDynamicPriceByAlias(String alias, boolean activeOnly) {
        // The activeOnly branch leaves out prices switched off; as elsewhere, a null active flag
        // counts as active.
        if (activeOnly) {
            CriteriaBuilder builder = this.em.getCriteriaBuilder();
            CriteriaQuery<DynamicPrice> criteria = builder.createQuery(DynamicPrice.class);
            Root<DynamicPriceImpl> root = criteria.from(DynamicPriceImpl.class);
            criteria.select(root);

            List<Predicate> predicates = new ArrayList<>();

            predicates.add(builder.equal(root.get("alias"), alias));
            predicates.add(builder.or(builder.isNull(root.get("active")), builder.equal(root.get("active"), true)));

            criteria.where(predicates.toArray(new Predicate[0]));

            TypedQuery<DynamicPrice> query = this.em.createQuery(criteria);

            query.setHint("org.hibernate.cacheable", true);
            query.setHint("org.hibernate.cacheRegion", "blDynamicPriceQueryElements");

            return CollectionUtil.getElement(query.getResultList());
        } else {
            // The inactive-inclusive branch uses native SQL on T_DYN_PRICE by ALIAS_KEY. It
            // applies no active filter and sets no query-cache hint, unlike the branch above.
            String sql = "select * from T_DYN_PRICE where ALIAS_KEY = :ALIAS";
            Query query = em.createNativeQuery(sql, DynamicPriceImpl.class);
            query.setParameter("ALIAS", alias);
            return (DynamicPrice) CollectionUtil.getElement(query.getResultList());
        }
    }

    @Override
    public DynamicPrice create() {
        return em.create(DynamicPrice.class);
    }

    @Override
    public void remove(DynamicPrice price) {
        em.remove(price);
    }

    @Override
    public List<DynamicPriceRuleXref> getDynamicPriceRuleXrefs(DynamicPrice dynamicPrice) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<DynamicPriceRuleXref> criteria = builder.createQuery(DynamicPriceRuleXref.class);
        Root<DynamicPriceRuleXrefImpl> root = criteria.from(DynamicPriceRuleXrefImpl.class);
        criteria.select(root);

        List<Predicate> predicates = new ArrayList<>();
        // The filter goes through the dynamicPrice association's id, so only the rows of this one
        // parent price are read.
        predicates.add(builder.equal(root.get("dynamicPrice").get("id"), dynamicPrice.getId()));
        criteria.where(ArrayUtil.toArray(Predicate.class, predicates));

        TypedQuery<DynamicPriceRuleXref> query = this.em.createQuery(criteria);
        // With the query cache off, each call runs against the database, so recent changes to the
        // cross-references show up at once.
        query.setHint("org.hibernate.cacheable", false);

        return query.getResultList();
    }

    @Override
    public List<DynamicPriceModifier> getDynamicPriceModifiers(DynamicPrice price) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<DynamicPriceModifier> criteria = builder.createQuery(DynamicPriceModifier.class);
        Root<DynamicPriceModifierImpl> root = criteria.from(DynamicPriceModifierImpl.class);
        criteria.select(root);

        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.equal(root.get("dynamicPrice").get("id"), price.getId()));
        criteria.where(ArrayUtil.toArray(Predicate.class, predicates));

        TypedQuery<DynamicPriceModifier> query = this.em.createQuery(criteria);
        // The query cache is switched off here for the same reason as for the rule
        // cross-references.
        query.setHint("org.hibernate.cacheable", false);

        return query.getResultList();
    }

    @Override
    public List<DynamicPriceModifierRuleXref> getDynamicPriceModifierRuleXrefs(DynamicPriceModifier modifier) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<DynamicPriceModifierRuleXref> criteria = builder.createQuery(DynamicPriceModifierRuleXref.class);
        Root<DynamicPriceModifierRuleXrefImpl> root = criteria.from(DynamicPriceModifierRuleXrefImpl.class);
        criteria.select(root);

        List<Predicate> predicates = new ArrayList<>();
        // Children are selected through the dynamicPriceModifier association's id, one modifier at
        // a time.
        predicates.add(builder.equal(root.get("dynamicPriceModifier").get("id"), modifier.getId()));
        criteria.where(ArrayUtil.toArray(Predicate.class, predicates));

        TypedQuery<DynamicPriceModifierRuleXref> query = this.em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", false);

        return query.getResultList();
    }

    /**
     * Accessors for the CachedDateDao contract; the resolution has no setter, so it stays at the
     * value set in the field initializer.
     */
    public Long getCurrentDateResolutionNano() {
        return currentDateResolutionNano;
    }

    public LocalDateTime getCachedDate() {
        return cachedDate;
    }

    public void setCachedDate(final LocalDateTime cachedDate) {
        this.cachedDate = cachedDate;
    }
}
