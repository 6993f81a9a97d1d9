/*
 * Declares data-access operations for catalog products. Single reads go by id, external id, URI or
 * default SKU, and list reads go by ids, name or category. It also covers filtered reads driven by
 * SearchCriteria, listings and counts of active products, and reads of automatic bundles. Writes
 * cover saving, creating and deleting products, plus saving reports and guide cross-references.
 * Several reads come in pairs: an unpaged form, and a paged form that takes a starting position
 * and a maximum count.
 */
package org.dalnovan.core.catalog.dao;

import io.lanrara.core.catalog.domain.ProductGuideXref;
import io.lanrara.core.catalog.domain.ProductReport;

import java.util.List;

import javax.annotation.Nonnull;

import org.dalnovan.common.site.domain.Catalog;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductAttribute;
import org.dalnovan.core.catalog.domain.ProductBundle;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuMediaXref;
import org.dalnovan.core.catalog.service.type.ProductType;
import org.dalnovan.core.search.domain.SearchCriteria;

public interface ProductDao {

    public Product readProductById(@Nonnull final Long productId);

    public Product readProductByExternalId(final String productId, boolean checkActiveOnly);

    /**
     * Returns the {@link List} of products specified by the parameter productIds
     */
    public List<Product> readProductsByIds(@Nonnull final List<Long> productIds);

    /**
     * Declared never to return null.
     */
    @Nonnull
    public Product save(@Nonnull final Product product, boolean isBatch);

    @Nonnull
    public List<Product> readProductsByName(@Nonnull String productName);
    
    /**
     * Reads the products with a name like the given {@code productName}.
     * <p>
     * The method will be paged in nature, allowing to get only {@code maxResult} results with the given start pos at {@code firstResult}.
     * 
     * @return The list of {@link Product} that matches the search term.
     */
    @Nonnull
    public List<Product> readProductsByName(@Nonnull String productName, @Nonnull int firstResult, @Nonnull int maxResult);

    public List<Product> readActiveProductsByCategory(@Nonnull final Long categoryId);
    
    /**
     * Paged overload of the method above, taking the same firstResult and maximum-count pair as
     * the paged name search.
     */
    public List<Product> readActiveProductsByCategory(@Nonnull final Long categoryId, @Nonnull final int firstResult, @Nonnull final int maxResults);

    /**
     * Unlike the other category reads, this one also takes the current Catalog and a
     * SearchCriteria used to filter the result.
     */
    @Nonnull
    public List<Product> readFilteredActiveProductsByCategory(Catalog currentCatalog, final Long categoryId, final SearchCriteria searchCriteria);

    @Nonnull
    public List<Product> readFilteredActiveProductsByQuery(final String query, final SearchCriteria searchCriteria);

    @Nonnull
    public List<Product> readProductsByCategory(@Nonnull final Long categoryId);
    
    @Nonnull
    public List<Product> readProductsByCategory(@Nonnull final Long categoryId, @Nonnull final int firstResult, @Nonnull final int maxResults);

    public void delete(@Nonnull final Product product);

    public Product create(final ProductType productType);

    public List<ProductBundle> readAutomaticProductBundles();

    public List<ProductBundle> readAutomaticProductBundlesByProductIds(List<Long> ids);

    public List<Product> findProductByURI(String url);

    public List<Product> readAllActiveProducts();
    
    /**
     * Paged by page number and pageSize rather than by a first-result offset.
     */
    public List<Product> readAllActiveProducts(int page, int pageSize);

    public List<Product> readAllActiveProducts(List<Long> excludedProductIds, Integer quantity, Long categoryId, boolean shouldFindBundlesOnly, boolean shouldRemoveBundles);

    /**
     * Count companion to the five-argument readAllActiveProducts: it takes the same exclusion list
     * and bundle flags, but no quantity or category.
     */
    public Long readCountAllActiveProducts(List<Long> excludedProductIds, boolean shouldFindBundlesOnly, boolean shouldRemoveBundles);

    /**
     * The page and pageSize parameters are boxed Integers, so callers may pass null.
     */
    List<Product> getRelatedProductByModel(final Long productId, final String modelNo,Integer page, Integer pageSize);

    List<SkuMediaXref> getSkuMediaMap(Product product);

    ProductAttribute readProductAttributeById(Long attributeId);

    ProductReport readProductReportById(Long productReportId);

    void saveProductGuideXref(ProductGuideXref productGuideXref);

    void saveProductReport(ProductReport productReport);

    List<ProductAttribute> getProductAttributes(Product product);

    String getVersionCode(Product product);

    List<Product> getProductsByDefaultCategory(Long categoryId);

    Product findProductByDefaultSku(Sku sku);

}
