/*
 * Builds JPA criteria queries over ProductInquiryImpl rows for the product inquiry list and its
 * count. Both queries take their conditions from getPredicates, so a page and its total apply the
 * same product and customer filter; the list is ordered by id, highest first, and cut to the
 * requested page.
 */
package io.lanrara.crm.inquiry.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.web.response.Paging;
import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.domain.ProductInquiry;
import io.lanrara.crm.inquiry.domain.ProductInquiryImpl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Repository;

/**
 * Product inquiry queries; the product and customer are bound as criteria parameters.
 */
@Repository("rcmProductInquiryDao")
public class ProductInquiryDaoImpl implements ProductInquiryDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public ProductInquiry create() {
        return (ProductInquiry) em.create(ProductInquiry.class);
    }

    @Override
    public List<Inquiry> getInquiries(Long productId, Customer customer, Paging paging) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Inquiry> criteria = builder.createQuery(Inquiry.class);
        // The root is the product inquiry entity while the result type is the Inquiry interface,
        // so the selected rows come back typed as inquiries.
        Root<ProductInquiryImpl> root = criteria.from(ProductInquiryImpl.class);
        criteria.select(root);
        criteria.where(getPredicates(productId, customer, builder, root));
        criteria.orderBy(builder.desc(root.get("id")));
        TypedQuery<Inquiry> query = em.createQuery(criteria);
        // Pages are 1-based; no paging or a page size of 0 or less returns every row.
        if (paging != null && paging.getPageSize() > 0) {
            // Example: page 3 with size 20 skips (3 - 1) * 20 = 40 rows and returns at most 20,
            // rows 41 to 60.
            query.setFirstResult((paging.getPage() - 1) * paging.getPageSize());
            query.setMaxResults(paging.getPageSize());
        }
        return query.getResultList();
    }

    @Override
    public Long getInquiriesCount(Long productId, Customer customer) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<ProductInquiryImpl> root = criteria.from(ProductInquiryImpl.class);
        criteria.select(builder.count(root));
        criteria.where(getPredicates(productId, customer, builder, root));
        return em.createQuery(criteria).getSingleResult();
    }

    /**
     * Collects the optional filters; a null product id or customer adds no condition, so with both
     * null every product inquiry matches. The array goes straight into where, which joins the
     * predicates with AND, and an empty array leaves the query unrestricted.
     */
    protected Predicate[] getPredicates(Long productId, Customer customer, CriteriaBuilder builder, Root<ProductInquiryImpl> root) {
        List<Predicate> predicates = new ArrayList<>();
        if (productId != null) {
            // Navigating product then id matches on the product's key, so the caller needs only
            // the id.
            predicates.add(builder.equal(root.get("product").get("id"), productId));
        }
        if (customer != null) {
            predicates.add(builder.equal(root.get("customer"), customer));
        }
        return predicates.toArray(new Predicate[0]);
    }
}
