// Stand-in for the framework's catalog services: written from how this code calls it.
package org.dalnovan.core.catalog.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.catalog.domain.Guide;
import io.lanrara.core.catalog.domain.GuideImpl;
import io.lanrara.core.catalog.domain.ProductGuideXref;
import io.lanrara.core.catalog.domain.ProductReport;
import io.lanrara.core.catalog.domain.ProductReportConfig;
import io.lanrara.core.catalog.domain.ProductReportConfigImpl;
import io.lanrara.core.catalog.domain.ProductReportField;
import io.lanrara.core.catalog.domain.ProductReportImpl;
import io.lanrara.core.catalog.domain.ProductSegment;
import io.lanrara.core.catalog.domain.ProductSegmentProductXref;
import io.lanrara.core.catalog.service.ProductSegmentService;
import io.lanrara.core.catalog.service.dto.CategoryDTO;
import io.lanrara.core.catalog.service.dto.ProductDTO;
import io.lanrara.core.catalog.service.dto.ProductOptionDTO;
import io.lanrara.core.catalog.service.dto.ProductOptionValueDTO;
import io.lanrara.core.catalog.service.dto.ProductReportValueDTO;
import io.lanrara.core.catalog.service.dto.ProductSegmentMappingDTO;
import io.lanrara.core.catalog.service.dto.SkuOptionDTO;
import io.lanrara.core.catalog.service.exception.CatalogServiceException;
import io.lanrara.core.catalog.service.type.CatalogServiceErrorType;
import io.lanrara.core.review.domain.ReviewImpl;
import io.lanrara.core.review.service.type.ReviewStatusType;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.media.domain.MediaDto;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.dao.ProductDao;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.CategoryImpl;
import org.dalnovan.core.catalog.domain.CategoryProductXref;
import org.dalnovan.core.catalog.domain.CategoryProductXrefImpl;
import org.dalnovan.core.catalog.domain.CategoryXref;
import org.dalnovan.core.catalog.domain.CategoryXrefImpl;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductAttribute;
import org.dalnovan.core.catalog.domain.ProductBundle;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.dalnovan.core.catalog.domain.ProductOption;
import org.dalnovan.core.catalog.domain.ProductOptionImpl;
import org.dalnovan.core.catalog.domain.ProductOptionValue;
import org.dalnovan.core.catalog.domain.ProductOptionValueImpl;
import org.dalnovan.core.catalog.domain.ProductOptionXref;
import org.dalnovan.core.catalog.domain.ProductOptionXrefImpl;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuFee;
import org.dalnovan.core.catalog.domain.SkuImpl;
import org.dalnovan.core.catalog.domain.SkuMediaXref;
import org.dalnovan.core.catalog.domain.SkuProductOptionValueXrefImpl;
import org.dalnovan.core.catalog.service.extension.CatalogServiceExtensionManager;
import org.dalnovan.core.search.domain.SearchCriteria;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Catalog reads and writes through JPA. "Active" means not archived and now inside the
 * availability (product) or active (category, sku) window.
 */
@Service("blCatalogService")
public class CatalogServiceImpl implements CatalogService {

    protected static final String CATEGORY = CategoryImpl.class.getName();
    protected static final String SKU = SkuImpl.class.getName();
    protected static final String CATEGORY_ACTIVE = " (c.archived IS NULL OR c.archived = false)"
            + " AND (c.activeStartDate IS NULL OR c.activeStartDate <= :now)"
            + " AND (c.activeEndDate IS NULL OR c.activeEndDate > :now) ";

    @PersistenceContext
    protected EntityManager em;

    @Resource(name = "blProductDao")
    protected ProductDao productDao;

    @Resource(name = "blCatalogServiceExtensionManager")
    protected CatalogServiceExtensionManager extensionManager;

    @Lazy
    @Resource(name = "rcmProductSegmentService")
    protected ProductSegmentService productSegmentService;

    // ---------------------------------------------------------------- products

    @Override
    @Transactional("rcmTransactionManager")
    public Product saveProduct(Product product) {
        return saveProduct(product, false);
    }

    /**
     * Saves the product and tells the extension handlers; includeInactive is kept for the callers
     * (an archived product is saved as it is).
     */
    @Override
    @Transactional("rcmTransactionManager")
    public Product saveProduct(Product product, boolean includeInactive) {
        Product saved = productDao.save(product, false);
        extensionManager.getProxy().postProcessAfterSaveProduct(saved);
        return saved;
    }

    @Override
    public Product findProductById(Long productId) {
        return productDao.readProductById(productId);
    }

    @Override
    public Product findProductByExternalId(String externalId) {
        return productDao.readProductByExternalId(externalId, false);
    }

    @Override
    public Product findProductByExternalId(String externalId, boolean filterInactive) {
        return productDao.readProductByExternalId(externalId, filterInactive);
    }

    @Override
    public List<Product> findProductsByName(String searchName) {
        return productDao.readProductsByName(searchName);
    }

    @Override
    public List<Product> findProductsByName(String searchName, int startResultNumber, int endResultNumber) {
        return productDao.readProductsByName(searchName, startResultNumber, endResultNumber - startResultNumber);
    }

    @Override
    public List<Product> findActiveProductsByCategory(Category category) {
        return productDao.readActiveProductsByCategory(category.getId());
    }

    @Override
    public List<Product> findFilteredActiveProductsByCategory(Category category, SearchCriteria searchCriteria) {
        return productDao.readFilteredActiveProductsByCategory(null, category.getId(), searchCriteria);
    }

    @Override
    public List<Product> findFilteredActiveProductsByQuery(String query, SearchCriteria searchCriteria) {
        return productDao.readFilteredActiveProductsByQuery(query, searchCriteria);
    }

    @Override
    public List<Product> findActiveProductsByCategory(Category category, int startResultNumber, int endResultNumber) {
        return productDao.readActiveProductsByCategory(category.getId(), startResultNumber, endResultNumber - startResultNumber);
    }

    @Override
    public List<ProductBundle> findAutomaticProductBundles() {
        return productDao.readAutomaticProductBundles();
    }

    @Override
    public List<ProductBundle> findAutomaticProductBundlesByProductIds(List<Long> productIds) {
        return productDao.readAutomaticProductBundlesByProductIds(productIds);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void removeProduct(Product product) {
        productDao.delete(product);
    }

    @Override
    public List<Product> findAllProducts() {
        return em.createQuery("SELECT p FROM " + ProductImpl.class.getName() + " p ORDER BY p.id", Product.class).getResultList();
    }

    @Override
    public List<Product> findAllProducts(int startResultNumber, int endResultNumber) {
        return em.createQuery("SELECT p FROM " + ProductImpl.class.getName() + " p ORDER BY p.id", Product.class)
                .setFirstResult(startResultNumber).setMaxResults(endResultNumber - startResultNumber).getResultList();
    }

    @Override
    public List<Product> findProductsForCategory(Category category) {
        return productDao.readProductsByCategory(category.getId());
    }

    @Override
    public List<Product> findProductsForCategory(Category category, int startResultNumber, int endResultNumber) {
        return productDao.readProductsByCategory(category.getId(), startResultNumber, endResultNumber - startResultNumber);
    }

    @Override
    public Product findProductByURI(String productUri) {
        List<Product> products = productDao.findProductByURI(productUri);
        return products.isEmpty() ? null : products.get(0);
    }

    @Override
    public Long countProductsUsingProductOptionById(Long productOptionId) {
        return em.createQuery("SELECT COUNT(DISTINCT x.product.id) FROM " + ProductOptionXrefImpl.class.getName()
                + " x WHERE x.productOption.id = :optionId", Long.class)
                .setParameter("optionId", productOptionId).getSingleResult();
    }

    @Override
    public List<Long> findProductIdsUsingProductOptionById(Long productOptionId, int start, int maxResults) {
        return em.createQuery("SELECT DISTINCT x.product.id FROM " + ProductOptionXrefImpl.class.getName()
                + " x WHERE x.productOption.id = :optionId ORDER BY x.product.id", Long.class)
                .setParameter("optionId", productOptionId).setFirstResult(start).setMaxResults(maxResults).getResultList();
    }

    @Override
    public List<Product> getRelatedProductByModel(Long productId, String modelCheck, Integer limit, Integer active) {
        List<Product> products = productDao.getRelatedProductByModel(productId, modelCheck, null, limit);
        if (active != null && active == 0) {
            return products;
        }
        return products.stream().filter(Product::isAvailable).collect(Collectors.toList());
    }

    @Override
    public List<Product> getProductsByIds(List<Long> ids) {
        return productDao.readProductsByIds(ids);
    }

    @Override
    public int readCountAllActiveProducts(List<Long> manufacturerIds, boolean filterActive, boolean filterArchived) {
        return activeProductsQuery(Long.class, "COUNT(p)", manufacturerIds, filterActive, filterArchived).getSingleResult().intValue();
    }

    @Override
    public List<Product> readAllActiveProducts(List<Long> manufacturerIds, Integer pageNumber, Long pageSize,
            boolean filterActive, boolean filterArchived) {
        TypedQuery<Product> query = activeProductsQuery(Product.class, "p", manufacturerIds, filterActive, filterArchived);
        if (pageNumber != null && pageSize != null) {
            query.setFirstResult((int) (pageNumber * pageSize)).setMaxResults(pageSize.intValue());
        }
        return query.getResultList();
    }

    /**
     * Products whose manufacturer is one of the given ids (as text), filtered by availability and
     * archive flag as asked.
     */
    protected <T> TypedQuery<T> activeProductsQuery(Class<T> type, String select, List<Long> manufacturerIds,
            boolean filterActive, boolean filterArchived) {
        StringBuilder jpql = new StringBuilder("SELECT ").append(select).append(" FROM ").append(ProductImpl.class.getName())
                .append(" p WHERE 1 = 1");
        if (CollectionUtils.isNotEmpty(manufacturerIds)) {
            jpql.append(" AND p.manufacturer IN :manufacturers");
        }
        if (filterActive) {
            jpql.append(" AND (p.availableAt IS NULL OR p.availableAt <= :now) AND (p.availableUntil IS NULL OR p.availableUntil > :now)");
        }
        if (filterArchived) {
            jpql.append(" AND (p.archived IS NULL OR p.archived = false)");
        }
        if (type != Long.class) {
            jpql.append(" ORDER BY p.id");
        }
        TypedQuery<T> query = em.createQuery(jpql.toString(), type);
        if (CollectionUtils.isNotEmpty(manufacturerIds)) {
            query.setParameter("manufacturers", manufacturerIds.stream().map(String::valueOf).collect(Collectors.toList()));
        }
        if (filterActive) {
            query.setParameter("now", LocalDateTime.now());
        }
        return query;
    }

    @Override
    public List<Category> getCategoriesByProduct(Product product) {
        return em.createQuery("SELECT x.category FROM " + CategoryProductXrefImpl.class.getName()
                + " x WHERE x.product.id = :productId ORDER BY x.displayOrder, x.id", Category.class)
                .setParameter("productId", product.getId()).getResultList();
    }

    @Override
    public String getProductVersionCode(Product product) {
        return productDao.getVersionCode(product);
    }

    @Override
    public List<Product> getProductsByDefaultCategory(Long categoryId) {
        return productDao.getProductsByDefaultCategory(categoryId);
    }

    @Override
    public Product findProductByDefaultSku(Sku defaultSku) {
        return productDao.findProductByDefaultSku(defaultSku);
    }

    @Override
    public Product initializeCollectionProperties(Product product) {
        Product managed = em.contains(product) ? product : findProductById(product.getId());
        if (managed == null) {
            return product;
        }
        managed.getAllParentCategoryXrefs().size();
        managed.getProductAttributes().size();
        managed.getProductOptionXrefs().size();
        managed.getRestrictPaymentTypes().size();
        for (Sku sku : managed.getAllSkus()) {
            sku.getFees().size();
            sku.getSkuMediaXrefs().size();
            sku.getSkuAttributes().size();
            sku.getProductOptionValueXrefs().size();
        }
        if (managed instanceof ProductBundle) {
            ((ProductBundle) managed).getSkuBundleItems().size();
        }
        return managed;
    }

    // ---------------------------------------------------------------- categories

    @Override
    @Transactional("rcmTransactionManager")
    public Category saveCategory(Category category) {
        if (category.getId() == null) {
            em.persist(category);
            return category;
        }
        return em.merge(category);
    }

    /**
     * Unlinks the category from the products that have it as default and removes it (with its
     * product and category links).
     */
    @Override
    @Transactional("rcmTransactionManager")
    public void removeCategory(Category category) {
        Category managed = findCategoryById(category.getId());
        if (managed == null) {
            return;
        }
        for (Product product : productDao.getProductsByDefaultCategory(managed.getId())) {
            product.setCategory(null);
        }
        for (Category child : em.createQuery("SELECT c FROM " + CATEGORY + " c WHERE c.defaultParentCategory.id = :id", Category.class)
                .setParameter("id", managed.getId()).getResultList()) {
            child.setDefaultParentCategory(null);
        }
        em.createQuery("DELETE FROM " + CategoryProductXrefImpl.class.getName() + " x WHERE x.category.id = :id")
                .setParameter("id", managed.getId()).executeUpdate();
        em.createQuery("DELETE FROM " + CategoryXrefImpl.class.getName() + " x WHERE x.category.id = :id OR x.subCategory.id = :id")
                .setParameter("id", managed.getId()).executeUpdate();
        em.remove(em.find(CategoryImpl.class, managed.getId()));
    }

    @Override
    public Category findCategoryById(Long categoryId) {
        return categoryId == null ? null : em.find(CategoryImpl.class, categoryId);
    }

    @Override
    public Category findCategoryByExternalId(String externalId) {
        return findCategoryByExternalId(externalId, false, false);
    }

    @Override
    public Category findCategoryByExternalId(String externalId, boolean filterActive) {
        return findCategoryByExternalId(externalId, false, filterActive);
    }

    @Override
    public Category findCategoryByExternalId(String externalId, boolean filterArchived, boolean filterActive) {
        List<Category> result = categoriesByExternalId(externalId, filterArchived, filterActive);
        return result.isEmpty() ? null : result.get(0);
    }

    /**
     * The categories whose external id is the given one or one of the comma separated ids it
     * holds; the first found.
     */
    @Override
    public Category findCategoryByMultipleExternalId(String externalId) {
        for (String id : StringUtils.split(StringUtils.defaultString(externalId), ',')) {
            Category category = findCategoryByExternalId(id.trim());
            if (category != null) {
                return category;
            }
        }
        return null;
    }

    protected List<Category> categoriesByExternalId(String externalId, boolean filterArchived, boolean filterActive) {
        StringBuilder jpql = new StringBuilder("SELECT c FROM ").append(CATEGORY).append(" c WHERE c.externalId = :externalId");
        if (filterArchived) {
            jpql.append(" AND (c.archived IS NULL OR c.archived = false)");
        }
        if (filterActive) {
            jpql.append(" AND (c.activeStartDate IS NULL OR c.activeStartDate <= :now) AND (c.activeEndDate IS NULL OR c.activeEndDate > :now)");
        }
        jpql.append(" ORDER BY c.id");
        TypedQuery<Category> query = em.createQuery(jpql.toString(), Category.class).setParameter("externalId", externalId);
        if (filterActive) {
            query.setParameter("now", LocalDateTime.now());
        }
        return query.getResultList();
    }

    @Override
    public List<Category> findCategoriesByName(String categoryNameSearch) {
        return categoriesByNameQuery(categoryNameSearch).getResultList();
    }

    @Override
    public List<Category> findCategoriesByName(String categoryNameSearch, int startResultNumber, int endResultNumber) {
        return categoriesByNameQuery(categoryNameSearch).setFirstResult(startResultNumber)
                .setMaxResults(endResultNumber - startResultNumber).getResultList();
    }

    protected TypedQuery<Category> categoriesByNameQuery(String name) {
        return em.createQuery("SELECT c FROM " + CATEGORY + " c WHERE LOWER(c.name) LIKE :name ORDER BY c.id", Category.class)
                .setParameter("name", "%" + StringUtils.defaultString(name).toLowerCase() + "%");
    }

    @Override
    public List<Category> findAllCategories() {
        return em.createQuery("SELECT c FROM " + CATEGORY + " c ORDER BY c.id", Category.class).getResultList();
    }

    @Override
    public List<Category> findAllCategories(int startResultNumber, int endResultNumber) {
        return em.createQuery("SELECT c FROM " + CATEGORY + " c ORDER BY c.id", Category.class)
                .setFirstResult(startResultNumber).setMaxResults(endResultNumber - startResultNumber).getResultList();
    }

    @Override
    public Category createCategory() {
        return new CategoryImpl();
    }

    @Override
    public List<Category> findAllParentCategories() {
        return em.createQuery("SELECT c FROM " + CATEGORY + " c WHERE c.defaultParentCategory IS NULL ORDER BY c.id", Category.class)
                .getResultList();
    }

    @Override
    public List<Category> findAllSubCategories(Category category) {
        return subCategoriesQuery(category, false).getResultList();
    }

    @Override
    public List<Category> findAllSubCategories(Category category, int startResultNumber, int endResultNumber) {
        return subCategoriesQuery(category, false).setFirstResult(startResultNumber)
                .setMaxResults(endResultNumber - startResultNumber).getResultList();
    }

    @Override
    public List<Category> findActiveSubCategoriesByCategory(Category category) {
        return subCategoriesQuery(category, true).getResultList();
    }

    @Override
    public List<Category> findActiveSubCategoriesByCategory(Category category, int startResultNumber, int endResultNumber) {
        return subCategoriesQuery(category, true).setFirstResult(startResultNumber)
                .setMaxResults(endResultNumber - startResultNumber).getResultList();
    }

    protected TypedQuery<Category> subCategoriesQuery(Category category, boolean activeOnly) {
        TypedQuery<Category> query = em.createQuery("SELECT c FROM " + CategoryXrefImpl.class.getName()
                + " x JOIN x.subCategory c WHERE x.category.id = :categoryId" + (activeOnly ? " AND" + CATEGORY_ACTIVE : "")
                + " ORDER BY x.displayOrder, c.id", Category.class).setParameter("categoryId", category.getId());
        if (activeOnly) {
            query.setParameter("now", LocalDateTime.now());
        }
        return query;
    }

    @Override
    public Category findCategoryByURI(String categoryUri) {
        List<Category> result = em.createQuery("SELECT c FROM " + CATEGORY + " c WHERE c.url = :url ORDER BY c.id", Category.class)
                .setParameter("url", categoryUri).setMaxResults(1).getResultList();
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public CategoryXref createCategoryXref() {
        return new CategoryXrefImpl();
    }

    @Override
    public CategoryProductXref createCategoryProductXref() {
        return new CategoryProductXrefImpl();
    }

    /**
     * A code that changes whenever the category, its children or its product links change.
     */
    @Override
    public String getCategoryVersionCode(Long categoryId) {
        Category category = findCategoryById(categoryId);
        if (category == null) {
            return null;
        }
        StringBuilder content = new StringBuilder().append(category.getId()).append('|').append(category.getName()).append('|')
                .append(category.getUrl()).append('|').append(category.isActive());
        for (CategoryXref xref : category.getChildCategoryXrefs()) {
            content.append('|').append(xref.getSubCategory().getId()).append(':').append(xref.getDisplayOrder());
        }
        for (CategoryProductXref xref : category.getAllProductXrefs()) {
            content.append('|').append(xref.getProduct().getId()).append(':').append(xref.getDisplayOrder());
        }
        return Integer.toHexString(content.toString().hashCode());
    }

    /**
     * How many of the category and its products carry the given version code (as the integer of
     * the hexadecimal code).
     */
    @Override
    public Integer getTotalCountForCategory(int entityVersionCode, Long categoryId) {
        int count = 0;
        String categoryCode = getCategoryVersionCode(categoryId);
        if (categoryCode != null && (int) Long.parseLong(categoryCode, 16) == entityVersionCode) {
            count++;
        }
        for (Product product : productDao.readProductsByCategory(categoryId)) {
            if ((int) Long.parseLong(productDao.getVersionCode(product), 16) == entityVersionCode) {
                count++;
            }
        }
        return count;
    }

    @Override
    public CategoryDTO parse(Category category) {
        return parse(category, 1);
    }

    /**
     * The DTO of the category, with its parents up to maxLevel levels.
     */
    @Override
    public CategoryDTO parse(Category category, int maxLevel) {
        if (category == null) {
            return null;
        }
        CategoryDTO dto = new CategoryDTO()
                .withId(category.getId())
                .withName(category.getName())
                .withLabel(category.getName())
                .withUrl(category.getUrl())
                .withDescription(category.getDescription())
                .withLongDescription(category.getDescription())
                .withExternalId(category.getExternalId())
                .withActive(category.isActive())
                .withAvailableAt(category.getActiveStartDate())
                .withAvailableUntil(category.getActiveEndDate())
                .withMetaTitle(category.getMetaTitle())
                .withMetaDescription(category.getMetaDescription())
                .withInventoryType(category.getInventoryType())
                .withFullBreadcrumb(category.getFullBreadcrumb());
        for (CategoryXref xref : category.getChildCategoryXrefs()) {
            dto.addChildCategory(xref.getSubCategory().getId());
        }
        for (CategoryProductXref xref : category.getAllProductXrefs()) {
            dto.addMappedProduct(xref.getProduct().getId());
        }
        Category parent = category.getDefaultParentCategory();
        if (parent != null) {
            dto.withParentCategoryId(parent.getId());
            if (maxLevel > 0) {
                dto.withParentCategory(parse(parent, maxLevel - 1));
            }
        }
        return dto;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void removeProductMappingsByCategoryId(Long categoryId) {
        em.createQuery("DELETE FROM " + CategoryProductXrefImpl.class.getName() + " x WHERE x.category.id = :categoryId")
                .setParameter("categoryId", categoryId).executeUpdate();
    }

    // ---------------------------------------------------------------- skus

    @Override
    @Transactional("rcmTransactionManager")
    public void removeSku(Sku sku) {
        Sku managed = findSkuById(sku.getId());
        if (managed != null) {
            managed.setActiveEndDate(LocalDateTime.now());
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Sku saveSku(Sku sku) {
        if (sku.getId() == null) {
            em.persist(sku);
            return sku;
        }
        return em.merge(sku);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public SkuFee saveSkuFee(SkuFee fee) {
        if (fee.getId() == null) {
            em.persist(fee);
            return fee;
        }
        return em.merge(fee);
    }

    @Override
    public List<Sku> findAllSkus() {
        return em.createQuery("SELECT s FROM " + SKU + " s ORDER BY s.id", Sku.class).getResultList();
    }

    @Override
    public List<Sku> findSkusByIds(List<Long> skuIds) {
        if (CollectionUtils.isEmpty(skuIds)) {
            return new ArrayList<>();
        }
        return em.createQuery("SELECT s FROM " + SKU + " s WHERE s.id IN :ids ORDER BY s.id", Sku.class)
                .setParameter("ids", skuIds).getResultList();
    }

    @Override
    public Sku findSkuById(Long skuId) {
        return skuId == null ? null : em.find(SkuImpl.class, skuId);
    }

    @Override
    public Sku findSkuByExternalId(String externalId) {
        return firstSku("externalId", externalId);
    }

    @Override
    public Sku findSkuByUpc(String upc) {
        return firstSku("upc", upc);
    }

    @Override
    public Sku findSkuByURI(String skuUri) {
        return firstSku("urlKey", skuUri);
    }

    @Override
    public Sku findSkuByModel(String model) {
        return firstSku("model", model);
    }

    protected Sku firstSku(String property, String value) {
        List<Sku> result = em.createQuery("SELECT s FROM " + SKU + " s WHERE s." + property + " = :value ORDER BY s.id", Sku.class)
                .setParameter("value", value).setMaxResults(1).getResultList();
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public Sku createSku() {
        return new SkuImpl();
    }

    @Override
    public List<Long> getSellableSkuIdFromProduct(Product product) {
        return product.getAllSellableSkus().stream().map(Sku::getId).collect(Collectors.toList());
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void saveSkuMediaXref(SkuMediaXref skuMediaXref) {
        if (skuMediaXref.getId() == null) {
            em.persist(skuMediaXref);
        } else {
            em.merge(skuMediaXref);
        }
    }

    @Override
    public List<SkuMediaXref> getSkuMediaMap(Product product) {
        return productDao.getSkuMediaMap(product);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void removeSkuProductOptionValueBySkuId(Long skuId) {
        Sku sku = findSkuById(skuId);
        if (sku != null) {
            sku.getProductOptionValueXrefs().clear();
        }
        em.createQuery("DELETE FROM " + SkuProductOptionValueXrefImpl.class.getName() + " x WHERE x.sku.id = :skuId")
                .setParameter("skuId", skuId).executeUpdate();
    }

    @Override
    public List<SkuOptionDTO> getSkuOptionsDTO(Long skuId) {
        Sku sku = findSkuById(skuId);
        return sku == null ? new ArrayList<>() : getSkuOptionsDTO(sku);
    }

    /**
     * One DTO per option value of the sku, in the display order of the options.
     */
    @Override
    public List<SkuOptionDTO> getSkuOptionsDTO(Sku sku) {
        List<ProductOptionValue> values = new ArrayList<>(sku.getProductOptionValues());
        values.sort(Comparator.comparing(v -> v.getProductOption().getDisplayOrder(), Comparator.nullsLast(Comparator.naturalOrder())));
        List<SkuOptionDTO> result = new ArrayList<>();
        for (ProductOptionValue value : values) {
            ProductOption option = value.getProductOption();
            result.add(new SkuOptionDTO()
                    .withOptionName(option.getAttributeName())
                    .withOptionLabel(option.getLabel())
                    .withOptionValue(value.getAttributeValue())
                    .withFriendlyName(value.getFriendlyName())
                    .withDisplayOrder(option.getDisplayOrder() == null ? null : option.getDisplayOrder().longValue())
                    .withOptionType(option.getType()));
        }
        return result;
    }

    // ---------------------------------------------------------------- options

    @Override
    public List<ProductOption> readAllProductOptions() {
        return em.createQuery("SELECT o FROM " + ProductOptionImpl.class.getName() + " o ORDER BY o.displayOrder, o.id",
                ProductOption.class).getResultList();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public ProductOption saveProductOption(ProductOption productOption) {
        if (productOption.getId() == null) {
            em.persist(productOption);
            return productOption;
        }
        return em.merge(productOption);
    }

    @Override
    public ProductOption findProductOptionById(Long productOptionId) {
        return productOptionId == null ? null : em.find(ProductOptionImpl.class, productOptionId);
    }

    @Override
    public ProductOptionValue findProductOptionValueById(Long productOptionValueId) {
        return productOptionValueId == null ? null : em.find(ProductOptionValueImpl.class, productOptionValueId);
    }

    /**
     * The options of the product, ordered for display; their values are left for the caller.
     */
    @Override
    public List<ProductOptionDTO> getProductOptionDTOsByProduct(Product product) {
        List<ProductOptionDTO> result = new ArrayList<>();
        for (ProductOptionXref xref : product.getSortedProductOptionXrefs()) {
            ProductOption option = xref.getProductOption();
            result.add(ProductOptionDTO.builder()
                    .productOptionId(option.getId())
                    .attributeName(option.getAttributeName())
                    .label(option.getLabel())
                    .type(option.getType() == null ? null : option.getType().getType())
                    .required(option.getRequired())
                    .displayOrder(option.getDisplayOrder())
                    .build());
        }
        return result;
    }

    /**
     * The option values held by the given skus, of the given options (all when none given),
     * each once, in option then value display order.
     */
    @Override
    public List<ProductOptionValueDTO> getProductOptionValueDTOsBySku(List<Long> skuIds, List<Long> productOptionIds) {
        if (CollectionUtils.isEmpty(skuIds)) {
            return new ArrayList<>();
        }
        StringBuilder jpql = new StringBuilder("SELECT DISTINCT v FROM ").append(SkuProductOptionValueXrefImpl.class.getName())
                .append(" x JOIN x.productOptionValue v WHERE x.sku.id IN :skuIds");
        if (CollectionUtils.isNotEmpty(productOptionIds)) {
            jpql.append(" AND v.productOption.id IN :optionIds");
        }
        TypedQuery<ProductOptionValue> query = em.createQuery(jpql.toString(), ProductOptionValue.class).setParameter("skuIds", skuIds);
        if (CollectionUtils.isNotEmpty(productOptionIds)) {
            query.setParameter("optionIds", productOptionIds);
        }
        List<ProductOptionValue> values = new ArrayList<>(query.getResultList());
        values.sort(Comparator.comparing((ProductOptionValue v) -> v.getProductOption().getDisplayOrder(), Comparator.nullsLast(Comparator.naturalOrder()))
                .thenComparing(ProductOptionValue::getDisplayOrder, Comparator.nullsLast(Comparator.naturalOrder()))
                .thenComparing(ProductOptionValue::getId));
        List<ProductOptionValueDTO> result = new ArrayList<>();
        for (ProductOptionValue value : values) {
            result.add(ProductOptionValueDTO.builder()
                    .productOptionId(value.getProductOption().getId())
                    .productOptionValueId(value.getId())
                    .value(value.getAttributeValue())
                    .rawValue(value.getRawAttributeValue())
                    .friendlyName(value.getFriendlyName())
                    .displayOrder(value.getDisplayOrder())
                    .priceAdjustment(value.getPriceAdjustment() == null ? null : value.getPriceAdjustment().getAmount())
                    .build());
        }
        return result;
    }

    // ---------------------------------------------------------------- attributes, reports, guides

    @Override
    public Map<String, ProductAttribute> getProductAttributes(Long productId) {
        Map<String, ProductAttribute> result = new LinkedHashMap<>();
        Product product = findProductById(productId);
        if (product != null) {
            for (ProductAttribute attribute : productDao.getProductAttributes(product)) {
                result.put(attribute.getName(), attribute);
            }
        }
        return result;
    }

    @Override
    public ProductAttribute findProductAttributeById(Long pcaId) {
        return productDao.readProductAttributeById(pcaId);
    }

    @Override
    public ProductReport findProductReportById(Long id) {
        return productDao.readProductReportById(id);
    }

    /**
     * For a product that has a report of the given taxonomy: one value per field of the report
     * config the product names, read from the product attribute of the field's name (else the
     * field's default value), keyed by field name in field order.
     */
    @Override
    public Map<String, ProductReportValueDTO> getProductReportsById(Long productId, String branch) {
        Map<String, ProductReportValueDTO> result = new LinkedHashMap<>();
        Product product = findProductById(productId);
        if (product == null || StringUtils.isBlank(product.getProductReportConfigId())) {
            return result;
        }
        Long reports = em.createQuery("SELECT COUNT(r) FROM " + ProductReportImpl.class.getName()
                + " r WHERE r.product.id = :productId AND r.taxonomy = :taxonomy", Long.class)
                .setParameter("productId", productId).setParameter("taxonomy", branch).getSingleResult();
        if (reports == 0) {
            return result;
        }
        List<ProductReportConfig> configs = em.createQuery("SELECT c FROM " + ProductReportConfigImpl.class.getName()
                + " c WHERE c.alias = :alias", ProductReportConfig.class)
                .setParameter("alias", product.getProductReportConfigId()).setMaxResults(1).getResultList();
        if (configs.isEmpty()) {
            return result;
        }
        List<ProductReportField> fields = new ArrayList<>(configs.get(0).getProductReportFields());
        fields.sort(Comparator.comparing(ProductReportField::getOrder, Comparator.nullsLast(Comparator.naturalOrder())));
        Map<String, String> attributes = product.getProductAttributeValues();
        for (ProductReportField field : fields) {
            String value = attributes.containsKey(field.getName()) ? attributes.get(field.getName()) : field.getDefaultValue();
            result.put(field.getName(), ProductReportValueDTO.builder()
                    .name(field.getName())
                    .friendlyName(field.getFriendlyName())
                    .value(value)
                    .taxonomy(branch)
                    .fieldType(field.getProductReportFieldType() == null ? null : field.getProductReportFieldType().getType())
                    .order(field.getOrder())
                    .build());
        }
        return result;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void saveProductGuideXref(ProductGuideXref pgx) {
        productDao.saveProductGuideXref(pgx);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void saveProductReport(ProductReport pr) {
        productDao.saveProductReport(pr);
    }

    @Override
    public Guide findGuideById(Long guideId) {
        return guideId == null ? null : em.find(GuideImpl.class, guideId);
    }

    /**
     * The guide whose name is the alias.
     */
    @Override
    public Guide findGuideByAlias(String alias) {
        List<Guide> result = em.createQuery("SELECT g FROM " + GuideImpl.class.getName() + " g WHERE g.name = :alias ORDER BY g.id",
                Guide.class).setParameter("alias", alias).setMaxResults(1).getResultList();
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public List<Guide> getGuidesByGuideType(String typeAlias) {
        return em.createQuery("SELECT g FROM " + GuideImpl.class.getName() + " g WHERE g.guideType = :type ORDER BY g.id", Guide.class)
                .setParameter("type", typeAlias).getResultList();
    }

    // ---------------------------------------------------------------- segments

    @Override
    public ProductSegmentMappingDTO getSegmentMappingProducts(Long id, int startPage, int perPage, int maxPage, Long lastMappingId)
            throws CatalogServiceException {
        ProductSegment segment = productSegmentService.findProductSegmentById(id);
        if (segment == null) {
            throw new CatalogServiceException(CatalogServiceErrorType.NO_PRODUCT_SEGMENTS);
        }
        return getSegmentMappingProducts(segment, startPage, perPage, maxPage, lastMappingId);
    }

    /**
     * One page of the available products mapped to the segment, after the given mapping id when
     * one is given; the last parameter is that mapping id.
     */
    @Override
    public ProductSegmentMappingDTO getSegmentMappingProducts(ProductSegment productSegment, int startPage, int perPage, int maxPage,
            Long lastMappingId) throws CatalogServiceException {
        Paging paging = new Paging(startPage, perPage);
        paging.setPageListSize(maxPage);
        paging.init(productSegmentService.getMappingProductTotalCount(productSegment.getId()));
        List<ProductSegmentProductXref> xrefs = productSegmentService.getMappingProducts(productSegment.getId(), paging, lastMappingId);
        List<ProductDTO> products = new ArrayList<>();
        Long lastId = lastMappingId;
        for (ProductSegmentProductXref xref : CollectionUtils.emptyIfNull(xrefs)) {
            lastId = xref.getId();
            if (xref.getProduct() != null && xref.getProduct().isAvailable()) {
                products.add(new ProductDTO(xref.getProduct()));
            }
        }
        return new ProductSegmentMappingDTO()
                .withProductSegmentId(productSegment.getId())
                .withName(productSegment.getName())
                .withDescription(productSegment.getDescription())
                .withImageUrl(productSegment.getImageUrl())
                .withLastMappingId(lastId)
                .withProducts(products)
                .withPaging(paging);
    }

    @Override
    public ProductSegment findProductSegmentByAlias(String segmentAlias) {
        return productSegmentService.findProductSegmentByAlias(segmentAlias);
    }

    // ---------------------------------------------------------------- reviews

    @Override
    public Integer getReviewCount(Long productId) {
        return getReviewCount(productId, null);
    }

    @Override
    public Integer getReviewCount(Long productId, Boolean approved) {
        StringBuilder jpql = new StringBuilder("SELECT COUNT(r) FROM ").append(ReviewImpl.class.getName())
                .append(" r WHERE r.productId = :productId");
        if (approved != null) {
            jpql.append(approved ? " AND r.reviewStatusType = :status" : " AND (r.reviewStatusType IS NULL OR r.reviewStatusType <> :status)");
        }
        TypedQuery<Long> query = em.createQuery(jpql.toString(), Long.class).setParameter("productId", productId);
        if (approved != null) {
            query.setParameter("status", ReviewStatusType.APPROVED.getType());
        }
        return query.getSingleResult().intValue();
    }

    // ---------------------------------------------------------------- prices

    @Override
    public String formatPrice(Money price) {
        return formatPrice(price, false);
    }

    @Override
    public String formatPrice(Money price, boolean hideFraction) {
        return format(price, Locale.getDefault(), hideFraction);
    }

    @Override
    public String formatPrice(Money price, String countryCode) {
        return format(price, new Locale("", StringUtils.defaultString(countryCode)), false);
    }

    protected String format(Money price, Locale locale, boolean hideFraction) {
        if (price == null) {
            return null;
        }
        NumberFormat format = NumberFormat.getCurrencyInstance(locale);
        if (price.getCurrency() != null) {
            format.setCurrency(price.getCurrency());
        }
        if (hideFraction) {
            format.setMaximumFractionDigits(0);
            format.setMinimumFractionDigits(0);
            format.setRoundingMode(RoundingMode.HALF_UP);
        }
        return format.format(price.getAmount());
    }
}
