// Stand-in for the framework's catalog dao: written from how this code calls it.
package org.dalnovan.core.catalog.dao;

import io.lanrara.core.catalog.domain.ProductGuideXref;
import io.lanrara.core.catalog.domain.ProductReport;
import io.lanrara.core.catalog.domain.ProductReportImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.site.domain.Catalog;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductAttribute;
import org.dalnovan.core.catalog.domain.ProductAttributeImpl;
import org.dalnovan.core.catalog.domain.ProductBundle;
import org.dalnovan.core.catalog.domain.ProductBundleImpl;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuMediaXref;
import org.dalnovan.core.catalog.domain.SkuMediaXrefImpl;
import org.dalnovan.core.catalog.service.type.ProductType;
import org.dalnovan.core.search.domain.SearchCriteria;
import org.springframework.stereotype.Repository;

/**
 * Products through JPA. "Active" means not archived and now inside the availability window.
 */
@Repository("blProductDao")
public class ProductDaoImpl implements ProductDao {

    protected static final String PRODUCT = ProductImpl.class.getName();
    protected static final String ACTIVE = " (p.archived IS NULL OR p.archived = false)"
            + " AND (p.availableAt IS NULL OR p.availableAt <= :now)"
            + " AND (p.availableUntil IS NULL OR p.availableUntil > :now) ";
    /** In the category: linked to it, or given it as default category (setCategory). */
    protected static final String IN_CATEGORY = " LEFT JOIN p.allParentCategoryXrefs x ON x.category.id = :categoryId"
            + " WHERE (x.id IS NOT NULL OR p.category.id = :categoryId)";

    @PersistenceContext
    protected EntityManager em;

    @Override
    public Product readProductById(Long productId) {
        return productId == null ? null : em.find(ProductImpl.class, productId);
    }

    @Override
    public Product readProductByExternalId(String productId, boolean checkActiveOnly) {
        TypedQuery<Product> query = em.createQuery("SELECT p FROM " + PRODUCT + " p WHERE p.externalId = :externalId"
                + (checkActiveOnly ? " AND" + ACTIVE : "") + " ORDER BY p.id", Product.class)
                .setParameter("externalId", productId);
        if (checkActiveOnly) {
            query.setParameter("now", LocalDateTime.now());
        }
        List<Product> result = query.setMaxResults(1).getResultList();
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public List<Product> readProductsByIds(List<Long> productIds) {
        if (CollectionUtils.isEmpty(productIds)) {
            return new ArrayList<>();
        }
        return em.createQuery("SELECT p FROM " + PRODUCT + " p WHERE p.id IN :ids ORDER BY p.id", Product.class)
                .setParameter("ids", productIds).getResultList();
    }

    @Override
    public Product save(Product product, boolean isBatch) {
        Product saved;
        if (product.getId() == null) {
            em.persist(product);
            saved = product;
        } else {
            saved = em.merge(product);
        }
        if (!isBatch) {
            em.flush();
        }
        return saved;
    }

    @Override
    public List<Product> readProductsByName(String productName) {
        return em.createQuery("SELECT p FROM " + PRODUCT + " p WHERE LOWER(p.name) LIKE :name ORDER BY p.id", Product.class)
                .setParameter("name", like(productName)).getResultList();
    }

    @Override
    public List<Product> readProductsByName(String productName, int firstResult, int maxResult) {
        return em.createQuery("SELECT p FROM " + PRODUCT + " p WHERE LOWER(p.name) LIKE :name ORDER BY p.id", Product.class)
                .setParameter("name", like(productName)).setFirstResult(firstResult).setMaxResults(maxResult)
                .getResultList();
    }

    @Override
    public List<Product> readActiveProductsByCategory(Long categoryId) {
        return activeByCategoryQuery(categoryId).getResultList();
    }

    @Override
    public List<Product> readActiveProductsByCategory(Long categoryId, int firstResult, int maxResults) {
        return activeByCategoryQuery(categoryId).setFirstResult(firstResult).setMaxResults(maxResults).getResultList();
    }

    protected TypedQuery<Product> activeByCategoryQuery(Long categoryId) {
        return em.createQuery("SELECT p FROM " + PRODUCT + " p" + IN_CATEGORY + " AND"
                + ACTIVE + "ORDER BY x.displayOrder, p.id", Product.class)
                .setParameter("categoryId", categoryId).setParameter("now", LocalDateTime.now());
    }

    @Override
    public List<Product> readFilteredActiveProductsByCategory(Catalog currentCatalog, Long categoryId, SearchCriteria searchCriteria) {
        return filtered(IN_CATEGORY, "categoryId", categoryId, searchCriteria);
    }

    @Override
    public List<Product> readFilteredActiveProductsByQuery(String query, SearchCriteria searchCriteria) {
        return filtered(" WHERE (LOWER(p.name) LIKE :query OR LOWER(p.longDescription) LIKE :query)", "query", like(query), searchCriteria);
    }

    /**
     * Active products of the base condition; each filter of the criteria requires an attribute of
     * that name with one of the given values; sorted by "property [asc|desc]" of the criteria
     * (name, id, availableAt, model) and paged (the page is 1-based).
     */
    protected List<Product> filtered(String base, String baseParam, Object baseValue, SearchCriteria criteria) {
        StringBuilder jpql = new StringBuilder("SELECT DISTINCT p FROM ").append(PRODUCT).append(" p").append(base)
                .append(" AND").append(ACTIVE);
        Map<String, Object> params = new HashMap<>();
        params.put(baseParam, baseValue);
        params.put("now", LocalDateTime.now());
        int i = 0;
        if (criteria != null && MapUtils.isNotEmpty(criteria.getFilterCriteria())) {
            for (Map.Entry<String, String[]> filter : criteria.getFilterCriteria().entrySet()) {
                if (filter.getValue() == null || filter.getValue().length == 0) {
                    continue;
                }
                jpql.append(" AND EXISTS (SELECT a FROM ").append(ProductAttributeImpl.class.getName())
                        .append(" a WHERE a.product = p AND a.name = :fn").append(i).append(" AND a.value IN :fv").append(i).append(")");
                params.put("fn" + i, filter.getKey());
                List<String> values = new ArrayList<>();
                Collections.addAll(values, filter.getValue());
                params.put("fv" + i, values);
                i++;
            }
        }
        jpql.append(" ORDER BY ").append(sort(criteria == null ? null : criteria.getSortQuery()));
        TypedQuery<Product> query = em.createQuery(jpql.toString(), Product.class);
        params.forEach(query::setParameter);
        if (criteria != null && criteria.getPageSize() > 0) {
            int page = Math.max(criteria.getPage(), 1);
            query.setFirstResult((page - 1) * criteria.getPageSize()).setMaxResults(criteria.getPageSize());
        }
        return query.getResultList();
    }

    protected String sort(String sortQuery) {
        if (StringUtils.isBlank(sortQuery)) {
            return "p.id";
        }
        List<String> orders = new ArrayList<>();
        for (String part : StringUtils.split(sortQuery, ',')) {
            String[] tokens = StringUtils.split(part.trim());
            if (tokens.length == 0) {
                continue;
            }
            String property;
            switch (tokens[0]) {
                case "name":
                case "id":
                case "availableAt":
                case "model":
                    property = "p." + tokens[0];
                    break;
                default:
                    continue;
            }
            boolean desc = tokens.length > 1 && "desc".equalsIgnoreCase(tokens[1]);
            orders.add(property + (desc ? " DESC" : " ASC"));
        }
        orders.add("p.id");
        return String.join(", ", orders);
    }

    @Override
    public List<Product> readProductsByCategory(Long categoryId) {
        return byCategoryQuery(categoryId).getResultList();
    }

    @Override
    public List<Product> readProductsByCategory(Long categoryId, int firstResult, int maxResults) {
        return byCategoryQuery(categoryId).setFirstResult(firstResult).setMaxResults(maxResults).getResultList();
    }

    protected TypedQuery<Product> byCategoryQuery(Long categoryId) {
        return em.createQuery("SELECT p FROM " + PRODUCT + " p" + IN_CATEGORY
                + " ORDER BY x.displayOrder, p.id", Product.class).setParameter("categoryId", categoryId);
    }

    @Override
    public void delete(Product product) {
        Product managed = em.contains(product) ? product : em.find(ProductImpl.class, product.getId());
        if (managed != null) {
            managed.setArchived(true);
            em.merge(managed);
        }
    }

    @Override
    public Product create(ProductType productType) {
        return ProductType.BUNDLE.equals(productType) ? new ProductBundleImpl() : new ProductImpl();
    }

    @Override
    public List<ProductBundle> readAutomaticProductBundles() {
        return em.createQuery("SELECT p FROM " + ProductBundleImpl.class.getName() + " p WHERE p.autoBundle = true AND"
                + ACTIVE + "ORDER BY p.id", ProductBundle.class)
                .setParameter("now", LocalDateTime.now()).getResultList();
    }

    @Override
    public List<ProductBundle> readAutomaticProductBundlesByProductIds(List<Long> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            return new ArrayList<>();
        }
        return em.createQuery("SELECT DISTINCT p FROM " + ProductBundleImpl.class.getName()
                + " p JOIN p.skuBundleItems i JOIN i.sku s LEFT JOIN s.product sp LEFT JOIN s.defaultProduct sd WHERE p.autoBundle = true AND"
                + ACTIVE + "AND (sp.id IN :ids OR sd.id IN :ids) ORDER BY p.id", ProductBundle.class)
                .setParameter("now", LocalDateTime.now()).setParameter("ids", ids).getResultList();
    }

    @Override
    public List<Product> findProductByURI(String url) {
        return em.createQuery("SELECT p FROM " + PRODUCT + " p WHERE p.url = :url ORDER BY p.id", Product.class)
                .setParameter("url", url).getResultList();
    }

    @Override
    public List<Product> readAllActiveProducts() {
        return em.createQuery("SELECT p FROM " + PRODUCT + " p WHERE" + ACTIVE + "ORDER BY p.id", Product.class)
                .setParameter("now", LocalDateTime.now()).getResultList();
    }

    @Override
    public List<Product> readAllActiveProducts(int page, int pageSize) {
        return em.createQuery("SELECT p FROM " + PRODUCT + " p WHERE" + ACTIVE + "ORDER BY p.id", Product.class)
                .setParameter("now", LocalDateTime.now()).setFirstResult(page * pageSize).setMaxResults(pageSize)
                .getResultList();
    }

    @Override
    public List<Product> readAllActiveProducts(List<Long> excludedProductIds, Integer quantity, Long categoryId,
            boolean shouldFindBundlesOnly, boolean shouldRemoveBundles) {
        TypedQuery<Product> query = activeFilteredQuery(Product.class, "p", excludedProductIds, categoryId,
                shouldFindBundlesOnly, shouldRemoveBundles);
        if (quantity != null) {
            query.setMaxResults(quantity);
        }
        return query.getResultList();
    }

    @Override
    public Long readCountAllActiveProducts(List<Long> excludedProductIds, boolean shouldFindBundlesOnly, boolean shouldRemoveBundles) {
        return activeFilteredQuery(Long.class, "COUNT(DISTINCT p)", excludedProductIds, null, shouldFindBundlesOnly,
                shouldRemoveBundles).getSingleResult();
    }

    protected <T> TypedQuery<T> activeFilteredQuery(Class<T> type, String select, List<Long> excludedProductIds, Long categoryId,
            boolean bundlesOnly, boolean removeBundles) {
        StringBuilder jpql = new StringBuilder("SELECT ").append(select).append(" FROM ").append(PRODUCT).append(" p");
        if (categoryId != null) {
            jpql.append(" LEFT JOIN p.allParentCategoryXrefs x ON x.category.id = :categoryId");
        }
        jpql.append(" WHERE").append(ACTIVE);
        if (categoryId != null) {
            jpql.append(" AND (x.id IS NOT NULL OR p.category.id = :categoryId)");
        }
        if (CollectionUtils.isNotEmpty(excludedProductIds)) {
            jpql.append(" AND p.id NOT IN :excluded");
        }
        if (bundlesOnly) {
            jpql.append(" AND TYPE(p) = ").append(ProductBundleImpl.class.getName());
        } else if (removeBundles) {
            jpql.append(" AND TYPE(p) <> ").append(ProductBundleImpl.class.getName());
        }
        if (type != Long.class) {
            jpql.append(" ORDER BY p.id");
        }
        TypedQuery<T> query = em.createQuery(jpql.toString(), type).setParameter("now", LocalDateTime.now());
        if (categoryId != null) {
            query.setParameter("categoryId", categoryId);
        }
        if (CollectionUtils.isNotEmpty(excludedProductIds)) {
            query.setParameter("excluded", excludedProductIds);
        }
        return query;
    }

    @Override
    public List<Product> getRelatedProductByModel(Long productId, String modelNo, Integer page, Integer pageSize) {
        TypedQuery<Product> query = em.createQuery("SELECT p FROM " + PRODUCT + " p WHERE p.model = :model AND p.id <> :productId AND"
                + ACTIVE + "ORDER BY p.id", Product.class)
                .setParameter("model", modelNo).setParameter("productId", productId).setParameter("now", LocalDateTime.now());
        if (page != null && pageSize != null) {
            query.setFirstResult(page * pageSize).setMaxResults(pageSize);
        } else if (pageSize != null) {
            query.setMaxResults(pageSize);
        }
        return query.getResultList();
    }

    @Override
    public List<SkuMediaXref> getSkuMediaMap(Product product) {
        // Outer joins: a sku belongs to the product either as an additional or as its default sku.
        return em.createQuery("SELECT x FROM " + SkuMediaXrefImpl.class.getName()
                + " x JOIN x.sku s LEFT JOIN s.product p LEFT JOIN s.defaultProduct d"
                + " WHERE p.id = :productId OR d.id = :productId ORDER BY x.id", SkuMediaXref.class)
                .setParameter("productId", product.getId()).getResultList();
    }

    @Override
    public ProductAttribute readProductAttributeById(Long attributeId) {
        return attributeId == null ? null : em.find(ProductAttributeImpl.class, attributeId);
    }

    @Override
    public ProductReport readProductReportById(Long productReportId) {
        return productReportId == null ? null : em.find(ProductReportImpl.class, productReportId);
    }

    @Override
    public void saveProductGuideXref(ProductGuideXref productGuideXref) {
        em.merge(productGuideXref);
    }

    @Override
    public void saveProductReport(ProductReport productReport) {
        em.merge(productReport);
    }

    @Override
    public List<ProductAttribute> getProductAttributes(Product product) {
        return em.createQuery("SELECT a FROM " + ProductAttributeImpl.class.getName() + " a WHERE a.product.id = :productId ORDER BY a.id",
                ProductAttribute.class).setParameter("productId", product.getId()).getResultList();
    }

    /**
     * A code that changes whenever the product, its skus or its attributes change: built from
     * their ids and values.
     */
    @Override
    public String getVersionCode(Product product) {
        StringBuilder content = new StringBuilder();
        content.append(product.getId()).append('|').append(product.getName()).append('|').append(product.getUrl())
                .append('|').append(product.getModel()).append('|').append(product.getAvailableAt())
                .append('|').append(product.getAvailableUntil()).append('|').append(product.isArchived());
        for (Sku sku : product.getAllSkus()) {
            content.append('|').append(sku.getId()).append(':').append(sku.getRetailPrice()).append(':')
                    .append(sku.getSalePrice()).append(':').append(sku.isActive());
        }
        content.append('|').append(product.getProductAttributeValues());
        return Integer.toHexString(content.toString().hashCode());
    }

    @Override
    public List<Product> getProductsByDefaultCategory(Long categoryId) {
        return em.createQuery("SELECT p FROM " + PRODUCT + " p WHERE p.category.id = :categoryId ORDER BY p.id", Product.class)
                .setParameter("categoryId", categoryId).getResultList();
    }

    @Override
    public Product findProductByDefaultSku(Sku sku) {
        List<Product> result = em.createQuery("SELECT p FROM " + PRODUCT + " p WHERE p.defaultSku.id = :skuId", Product.class)
                .setParameter("skuId", sku.getId()).setMaxResults(1).getResultList();
        return result.isEmpty() ? null : result.get(0);
    }

    protected static String like(String text) {
        return "%" + (text == null ? "" : text.toLowerCase()) + "%";
    }
}
