/*
 * JPA data access for inquiries, their details and inquiry type items, all through the platform
 * entity manager. The list and count methods build their filters with getListPredicates, so a page
 * and its total always use the same criteria. Their queries, along with those for type items and
 * details, carry cacheable hints in the "query.Customer" region. Details are read backwards from
 * an id cursor. Type items are read one parent level at a time and can be narrowed by site marker.
 * Confirming details runs a named bulk update and then flushes.
 */
package io.lanrara.crm.inquiry.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.domain.type.AuditUserType;
import io.lanrara.common.jpa.query.QueryHelper;
import io.lanrara.common.web.response.Paging;
import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.domain.InquiryDetail;
import io.lanrara.crm.inquiry.domain.InquiryDetailImpl;
import io.lanrara.crm.inquiry.domain.InquiryImpl;
import io.lanrara.crm.inquiry.domain.InquiryTypeItem;
import io.lanrara.crm.inquiry.domain.InquiryTypeItemImpl;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.ArrayUtils;
import org.dalnovan.profile.core.domain.Customer;
import org.hibernate.jpa.QueryHints;
import org.springframework.stereotype.Repository;

@Repository("rcmInquiryDao")
public class InquiryDaoImpl implements InquiryDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public Inquiry findInquiryById(Long inquiryId) {
        // By JPA rules, find returns null when no row has the given id.
        return em.find(InquiryImpl.class, inquiryId);
    }

    @Override
    public void persist(Inquiry inquiry) {
        // persist makes the given instance managed. save uses merge, which returns a managed
        // instance, so callers of save must use the return value.
        em.persist(inquiry);
    }

    @Override
    public Inquiry save(Inquiry inquiry) {
        return em.merge(inquiry);
    }

    @Override
    public InquiryDetail saveDetail(InquiryDetail inquiryDetail) {
        return em.save(inquiryDetail, false);
    }

    @Override
    public Long getInquiriesCount(InquiryType[] inquiryTypes, Customer customer, Paging paging) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<InquiryImpl> root = criteria.from(InquiryImpl.class);
        // Counts the rows that match the same predicates as getInquiries, with no offset or limit
        // applied.
        criteria.select(builder.count(root));
        List<Predicate> restrictions = getListPredicates(inquiryTypes, customer, paging, builder, root);
        // An empty predicate array adds no restriction, so all inquiries are counted.
        criteria.where(restrictions.toArray(new Predicate[0]));
        TypedQuery<Long> query = em.createQuery(criteria);
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "query.Customer");
        return query.getSingleResult();
    }

    protected List<Predicate> getListPredicates(InquiryType[] inquiryTypes, Customer customer, Paging paging, CriteriaBuilder builder, Root<InquiryImpl> root) {
        List<Predicate> restrictions = new ArrayList<>();
        // The requested types are ORed together, and a null or empty array adds no type filter.
        // Example: types A and B give inquiryType = A's type OR inquiryType = B's type.
        if (ArrayUtils.isNotEmpty(inquiryTypes)) {
            List<Predicate> inquiryTypesPredicates = new ArrayList<>();
            for (InquiryType inquiryType : inquiryTypes) {
                inquiryTypesPredicates.add(builder.equal(root.get("inquiryType"), inquiryType.getType()));
            }
            restrictions.add(builder.or(inquiryTypesPredicates.toArray(new Predicate[0])));
        }
        if (customer != null) {
            // Compares the customer association against the given entity.
            restrictions.add(builder.equal(root.get("customer"), customer));
        }
        // Search fields are passed as null when paging or its search condition is missing. All
        // resulting predicates are ANDed by the where clause.
        restrictions.addAll(QueryHelper.addSubQueryCondition(builder, root, paging == null || paging.getSearchCondition() == null ?
                null : paging.getSearchCondition().getSearchFields()));
        return restrictions;
    }

    @Override
    public List<Inquiry> getInquiries(InquiryType[] inquiryTypes, Customer customer, Paging paging) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Inquiry> criteria = builder.createQuery(Inquiry.class);
        Root<InquiryImpl> root = criteria.from(InquiryImpl.class);
        criteria.select(root);

        List<Predicate> predicates = getListPredicates(inquiryTypes, customer, paging, builder, root);

        criteria.where(predicates.toArray(new Predicate[0]));
        // Newest inquiries come first, and the id order keeps page offsets consistent between
        // calls.
        criteria.orderBy(builder.desc(root.get("id")));
        TypedQuery<Inquiry> query = em.createQuery(criteria);
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "query.Customer");
        // Paging applies only when a page size above zero is given. Otherwise the full result is
        // returned.
        addPaging(query, paging);
        return query.getResultList();
    }

    @Override
    public String getInquiryTypeVersionCode() {
        return em.getVersionCode(InquiryTypeItemImpl.class);
    }

    @Override
    public List<InquiryTypeItem> getInquiryTypeItems(Long markerId, InquiryTypeItem parentType) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<InquiryTypeItem> criteria = builder.createQuery(InquiryTypeItem.class);
        Root<InquiryTypeItemImpl> root = criteria.from(InquiryTypeItemImpl.class);
        criteria.select(root);
        List<Predicate> predicates = new ArrayList<>();
        if (markerId != null) {
            // With a marker id, items that have no site marker are returned together with items
            // whose marker id matches. A null marker id adds no marker filter.
            predicates.add(builder.or(builder.isNull(root.get("siteMarker")), builder.equal(root.get("siteMarker").get("id"), markerId)));
        }
        // A null parent selects top-level items. Otherwise only the direct children of that
        // parent, matched by id, are returned.
        if (parentType == null) {
            predicates.add(builder.isNull(root.get("parentInquiryTypeItem")));
        } else {
            predicates.add(builder.and(builder.isNotNull(root.get("parentInquiryTypeItem")), builder.equal(root.get("parentInquiryTypeItem").get("id"), parentType.getId())));
        }
        criteria.where(predicates.toArray(new Predicate[0]));
        TypedQuery<InquiryTypeItem> query = em.createQuery(criteria);
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "query.Customer");
        return query.getResultList();
    }

    @Override
    public Inquiry create() {
        // The entity manager creates an instance for the interface type, and the result is cast
        // back to it.
        return (Inquiry) em.create(Inquiry.class);
    }

    @Override
    public InquiryTypeItem findInquiryTypeItemById(Long inquiryTypeItemId) {
        return em.find(InquiryTypeItemImpl.class, inquiryTypeItemId);
    }

    @Override
    public InquiryDetail createInquiryDetail() {
        return (InquiryDetail) em.create(InquiryDetail.class);
    }

    @Override
    public void remove(Inquiry inquiry) {
        em.remove(inquiry);
    }

    @Override
    public List<InquiryDetail> getInquiryDetails(Long inquiryId, Long lastDetailId, Integer detailSize) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<InquiryDetail> criteria = builder.createQuery(InquiryDetail.class);
        Root<InquiryDetailImpl> root = criteria.from(InquiryDetailImpl.class);
        criteria.select(root);
        List<Predicate> predicates = new ArrayList<>();
        // This pages backwards from a cursor, newest first. lastDetailId is exclusive, so passing
        // the smallest id from the previous batch returns the details before it. A null cursor
        // starts from the newest detail.
        predicates.add(builder.equal(root.get("inquiry").get("id"), inquiryId));
        if (lastDetailId != null) {
            // The comparison is strict, so the detail with the cursor id is not returned a second
            // time.
            predicates.add(builder.lessThan(root.get("id"), lastDetailId));
        }
        criteria.where(predicates.toArray(new Predicate[0]));
        criteria.orderBy(builder.desc(root.get("id")));
        TypedQuery<InquiryDetail> query = em.createQuery(criteria);
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "query.Customer");
        // detailSize is auto-unboxed, so it must not be null.
        query.setMaxResults(detailSize);
        return query.getResultList();
    }

    @Override
    public InquiryDetail findInquiryDetailById(Long inquiryDetailId) {
        return em.find(InquiryDetailImpl.class, inquiryDetailId);
    }

    @Override
    public void removeInquiryDetail(InquiryDetail inquiryDetail) {
        em.remove(inquiryDetail);
    }

    @Override
    public void confirmInquiryDetail(Inquiry inquiry, AuditUserType auditUserType) {
        Query query = em.createNamedQuery("RCM_INQUIRY_DETAIL_CONFIRM");
        // These parameter names must match the ones declared in the named query, spelling
        // included.
        query.setParameter("COMFIRMED_AT", LocalDateTime.now());
        query.setParameter("INQUIRY_ID", inquiry.getId());
        query.setParameter("AUDIT_USER_TYPE", auditUserType.getType());
        query.setHint(QueryHints.HINT_CACHEABLE, true);
        query.setHint(QueryHints.HINT_CACHE_REGION, "query.Customer");
        // A JPQL bulk update changes rows directly and does not update entities already loaded in
        // the persistence context.
        query.executeUpdate();
        // Writes pending changes to the database right after the update.
        em.flush();
    }

    protected <T> void addPaging(TypedQuery<T> query, Paging paging) {
        if (paging != null && paging.getPageSize() > 0) {
            // Pages are counted from 1. Example: page 3 with size 20 skips 40 rows and returns up
            // to 20.
            query.setFirstResult(((paging.getPage() - 1) * paging.getPageSize()));
            query.setMaxResults(paging.getPageSize());
        }
    }
}
