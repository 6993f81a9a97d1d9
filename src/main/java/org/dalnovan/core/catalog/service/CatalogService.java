package org.dalnovan.core.catalog.service;

import io.lanrara.core.catalog.domain.Guide;
import io.lanrara.core.catalog.domain.ProductGuideXref;
import io.lanrara.core.catalog.domain.ProductReport;
import io.lanrara.core.catalog.domain.ProductSegment;
import io.lanrara.core.catalog.service.dto.CategoryDTO;
import io.lanrara.core.catalog.service.dto.ProductOptionDTO;
import io.lanrara.core.catalog.service.dto.ProductOptionValueDTO;
import io.lanrara.core.catalog.service.dto.ProductReportValueDTO;
import io.lanrara.core.catalog.service.dto.ProductSegmentMappingDTO;
import io.lanrara.core.catalog.service.dto.SkuOptionDTO;
import io.lanrara.core.catalog.service.exception.CatalogServiceException;

import java.util.List;
import java.util.Map;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.CategoryProductXref;
import org.dalnovan.core.catalog.domain.CategoryXref;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductAttribute;
import org.dalnovan.core.catalog.domain.ProductBundle;
import org.dalnovan.core.catalog.domain.ProductOption;
import org.dalnovan.core.catalog.domain.ProductOptionValue;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuFee;
import org.dalnovan.core.catalog.domain.SkuMediaXref;
import org.dalnovan.core.catalog.service.type.ProductType;
import org.dalnovan.core.search.domain.SearchCriteria;

/**
 * Interface for reading, saving, removing and formatting catalog data: products, categories, skus,
 * product options, guides, segments and reports. Lookups by id, external id, URI or UPC return a
 * single entity, and the Javadoc of several finders states null when nothing matches.
 */
public interface CatalogService {

	/**
	 * Saves the given product.
	 * 
	 * @param product
	 * @return the saved product
	 */
	public Product saveProduct(Product product);

	/**
	 * Saves the given product.
	 *
	 * @param product
	 * @param includeInactive
	 * @return the saved product
	 */
	public Product saveProduct(Product product, boolean includeInactive);

	/**
	 * Return the product for a given ID.
	 * 
	 * @param productId
	 * @return the retrieved product
	 */
	public Product findProductById(Long productId);

	/**
	 * Returns the first product that has matching external identifiers with the passed in parameter.
	 * This will only retrieve the first such product if there are multiple products with identical
	 * external id.
	 * 
	 * @param externalId
	 * @return the first product with the given external id, null otherwise
	 */
	public Product findProductByExternalId(String externalId);

	/**
	 * Returns the first product that has matching external identifiers with the passed in parameter.
	 * This will only retrieve the first such product if there are multiple products with identical
	 * external id.
	 * 
	 * If filterInactive is set to true, this will filter inactive products from the query.
	 * 
	 * @param externalId
	 * @return the first product with the given external id, null otherwise
	 */
	public Product findProductByExternalId(String externalId, boolean filterInactive);

	/**
	 * Return a List of products that contain the given searchString in their names.
	 * 
	 * @param searchName
	 * @return the List of retrieved products.
	 */
	public List<Product> findProductsByName(String searchName);

	/**
	 * <p>Return a List of products that contain the given searchString within their name from the given result position
	 * to the given end result position.
	 * 
	 * <b>Ex.</b></p>
	 * 
	 * <p>If there are a total of 50 products, and the method is called as
	 * <code>
	 * 
	 * findProductsByName(string, 10, 20)
	 * 
	 * </code> then the service should return 10 products beginning with result 10 and ending with result 20.</p>
	 * 
	 * 
	 * @param searchName
	 * @param startResultNumber
	 * @param endResultNumber
	 * @return the List of products by searching for matching names
	 */
	public List<Product> findProductsByName(String searchName, int startResultNumber, int endResultNumber);

	/**
	 * Returns all active products for a given category
	 * 
	 * @param category
	 * @return the List of retrieved products
	 */
	public List<Product> findActiveProductsByCategory(Category category);

	/**
	 * Returns the active products of the category, further narrowed by the given search criteria.
	 * The paged variants elsewhere in this interface take explicit start and end positions, while
	 * this method takes its paging and filtering from the criteria object alone.
	 */
	List<Product> findFilteredActiveProductsByCategory(Category category, SearchCriteria searchCriteria);

	/**
	 * Like the category variant, but matches active products against a free-text query instead of
	 * a category. The criteria narrows the result in the same way in both methods.
	 */
	List<Product> findFilteredActiveProductsByQuery(String query, SearchCriteria searchCriteria);

	/**
	 * <p>Returns all the active products for a given category from the given start number to the given end number.</p>
	 * 
	 * <b>Ex.</b>
	 * 
	 * <p>
	 * If there are 575 active products, and the method is called with <code>findActiveProductsByCategory(category, 50, 100)</code>,
	 * the service would return a list of 50 products from result 50 to result 100.
	 * </p>
	 * 
	 * @param category
	 * @param startResultNumber
	 * @param endResultNumber
	 * @return the List of retrieved products
	 */
	public List<Product> findActiveProductsByCategory(Category category, int startResultNumber, int endResultNumber);
	
	/**
	 * Return all active product bundles whose sales price is automatically calculated and controlled by the bundled items 
	 * 
	 * @return the List of retrieved products.
	 */
	public List<ProductBundle> findAutomaticProductBundles();
	
	/**
	 * Returns the automatic bundles which are active and contain one of the specified products.
	 * 
	 * @param categoryIds
	 * @return the list of retrieved products.
	 */
	public List<ProductBundle> findAutomaticProductBundlesByProductIds(List<Long> categoryIds);

	/**
	 * Saves the given category.
	 * 
	 * @param category
	 * @return the saved category
	 */
	public Category saveCategory(Category category);

	/**
	 * Removes the given category from the system. Since the category might be defined as the 
	 * default category, we may want to nullify this reference before deleting the category. Since
	 * a product may also have an association to a given category, the category association should
	 * also be removed.
	 * 
	 * @param category
	 */
	public void removeCategory(Category category);

	/**
	 * Removes the given product and all its associated objects.
	 * 
	 * @param product
	 */
	public void removeProduct(Product product);

	/**
	 * Removes the given Sku and all its associated objects.
	 * 
	 * @param sku
	 */
	public void removeSku(Sku sku);

	/**
	 * Return the category for the given categoryId.
	 * 
	 * @param categoryId
	 * @return the category
	 */
	public Category findCategoryById(Long categoryId);

	/**
	 * Return the first category that has a matching external Id.
	 * 
	 * @param externalId
	 * @return the category
	 */
	public Category findCategoryByExternalId(String externalId);

	/**
	 * Return the first category that has a matching external Id. Will filter archived and/or inactive categories if
	 * they are listed to be filtered
	 * 
	 * @param externalId
	 * @return the category
	 */
	public Category findCategoryByExternalId(String externalId, boolean filterActive);

	/**
	 * Return the first category that has a matching external Id. Will filter archived and/or inactive categories if
	 * they are listed to be filtered
	 * 
	 * @param externalId
	 * @return the category
	 */
	public Category findCategoryByExternalId(String externalId, boolean filterArchived, boolean filterActive);

	/**
	 * Return the category that matches the passed in external Id.
	 * 
	 * @param externalId
	 * @return the category
	 */
	public Category findCategoryByMultipleExternalId(String externalId);

	/**
	 * Return a List of categories that contain the given name within their name. 
	 * 
	 * @param categoryNameSearch
	 * @return the List of retrieved categories.
	 */
	public List<Category> findCategoriesByName(String categoryNameSearch);

	/**
	 * <p>Return a List of categories that contain the given name within their name from the given result position
	 * to the given end result position.
	 * 
	 * <b>Ex.</b></p>
	 * 
	 * <p>If there are a total of 50 categories, and the method is called as
	 * <code>
	 * 
	 * findCategoriesByName(string, 10, 20)
	 * 
	 * </code> then the service should return 10 categories beginning with result 10 and ending with result 20.</p>
	 * 
	 * 
	 * @param categoryNameSearch
	 * @param startResultNumber
	 * @param endResultNumber
	 * @return the List of categories by searching for matching names
	 */
	public List<Category> findCategoriesByName(String categoryNameSearch,
			int startResultNumber, int endResultNumber);

	/**
	 * Returns every category with no paging, so the result grows with the size of the catalog.
	 * Callers that only need a window of results should use the overload that takes start and end
	 * result numbers.
	 */
	public List<Category> findAllCategories();

	/**
	 * <p>Return a List of all categories in the system from the given start result number to the given end result number.
	 * 
	 * @param startResultNumber
	 * @param endResultNumber
	 * @return the List of retrieved categories
	 */
	public List<Category> findAllCategories(int startResultNumber, int endResultNumber);


	/**
	 * Returns every product with no paging, so the result grows with the size of the catalog.
	 * Callers that only need a window of results should use the overload that takes start and end
	 * result numbers.
	 */
	public List<Product> findAllProducts();


	/**
	 * <p>Return a List of all products in the system from the given start result number to the given end result number.
	 * 
	 * @param startResultNumber
	 * @param endResultNumber
	 * @return the List of retrieved products
	 */
	public List<Product> findAllProducts(int startResultNumber, int endResultNumber);

	/**
	 * Return a List of all products in the system that have been assigned to the given category
	 * 
	 * @param category
	 * @return the list of products
	 */
	public List<Product> findProductsForCategory(Category category);

	/**
	 * <p>Return a List of all products in the system that have been assigned to the given category and from
	 * the given start result number to the given end result number.
	 * 
	 * @param category
	 * @param startResultNumber
	 * @param endResultNumber
	 * @return the list of products
	 */
	public List<Product> findProductsForCategory(Category category, int startResultNumber, int endResultNumber);

	/**
	 * Saves the passed in sku to the database.
	 * @param sku
	 * @return the saved sku
	 */
	public Sku saveSku(Sku sku);

	/**
	 * Saves a fee attached to a sku and returns the saved instance. Callers should use the
	 * returned object, as they do with the other save methods here.
	 */
	public SkuFee saveSkuFee(SkuFee fee);

	/**
	 * Returns a list of all skus in the database.
	 * @return a list of skus.
	 */
	public List<Sku> findAllSkus();

	/**
	 * Loads the skus whose ids appear in the given list. Nothing in this signature says whether
	 * the result keeps the order of the ids, so callers should not rely on it.
	 */
	public List<Sku> findSkusByIds(List<Long> skuIds);

	/**
	 * Find a sku by its ID
	 * @param skuId
	 * @return the sku with the passed in ID or null
	 */
	public Sku findSkuById(Long skuId);

	/**
	 * Find a sku by its externalId
	 * @param externalId
	 * @return the sku with the passed in ID or null
	 */
	public Sku findSkuByExternalId(String externalId);

	/**
	 * Find a sku by its UPC
	 * @param upc
	 * @return the sku with the passed in ID or null
	 */
	public Sku findSkuByUpc(String upc);

	/**
	 * Creates an uninitialized category. To save this category in the system, it should be populated with 
	 * relevant data and then use the saveCategory method. 
	 * 
	 * @return the generated category
	 */
	public Category createCategory();

	/**
	 * Creates an uninitialized Sku
	 * @return the newly created Sku
	 */
	public Sku createSku();
	
	/**
	 * Returns the top-level parent Categories.
	 * 
	 * @see #findAllSubCategories(Category)
	 * @see #findActiveSubCategoriesByCategory(Category)
	 */
	public List<Category> findAllParentCategories();

	/**
	 * Returns the first level sub-categories based on the passed in category. NOTE: This
	 * will not return sub-categories of sub-categories. To do this, recursive calls would
	 * need to be made on the resulting the categories.
	 * 
	 * @see #findAllParentCategories()
	 * @param category
	 * @return All sub-categories for the given category
	 */
	public List<Category> findAllSubCategories(Category category);

	/**
	 * Paged form of the first-level sub-category lookup. Like the unpaged form, it does not
	 * descend into sub-categories of sub-categories.
	 */
	List<Category> findAllSubCategories(Category category, int startResultNumber, int endResultNumber);

	/**
	 * Returns the list of active sub-categories based on the passed in active category.
	 * 
	 * @see #findAllParentCategories()
	 * @param category
	 * @return the list of active sub-categories for the given category
	 */
	public List<Category> findActiveSubCategoriesByCategory(Category category);

	/**
	 * @see #findActiveSubCategoriesByCategory(Category)
	 * 
	 * @param category the category to run this query against
	 * 
	 * @param startResultNumber
	 * @param endResultNumber
	 * @return the matching active sub-categories
	 */
	public List<Category> findActiveSubCategoriesByCategory(Category category, int startResultNumber, int endResultNumber);

	/**
	 * Returns a list of product options
	 * @return a list of product options
	 */
	public List<ProductOption> readAllProductOptions();

	/**
	 * Saves the passed in product option
	 * @param productOption
	 * @return the saved product option
	 */
	public ProductOption saveProductOption(ProductOption productOption);

	/**
	 * Returns the product option found by matching on the passed in productOptionId
	 * @param productOptionId
	 * @return the product option found
	 */
	public ProductOption findProductOptionById(Long productOptionId);
	
	/**
	 * Returns the product option value found by matching on the passed in productOptionValueId
	 * @param productOptionValueId
	 * @return the productOptionValue
	 */
	public ProductOptionValue findProductOptionValueById(Long productOptionValueId);

	/**
	 * Find a category by the passed in URI key
	 * @param categoryUri
	 * @return the category matching the passed in key
	 */
	public Category findCategoryByURI(String categoryUri);

	/**
	 * Find a product by the passed in URI key
	 * @param productUri
	 * @return the product matching the passed in key
	 */
	public Product findProductByURI(String productUri);

	/**
	 * Find a Sku by the passed in URI key
	 * @param skuUri
	 * @return the sku matching the passed in key
	 */
	public Sku findSkuByURI(String skuUri);

	/**
	 * Find the Product that has the productOptionId in its list of
	 * productOptions
	 * 
	 * Returns the count of products
	 * 
	 * 
	 * @param productOptionId
	 * @return Long
	 */
	public Long countProductsUsingProductOptionById(Long productOptionId);

	/**
	 * Find the Product that has the productOptionId in its list of
	 * productOptions
	 * 
	 * 
	 * @param productOptionId
	 * @param start
	 *            The result to start at (0 based indexing)
	 * @param maxResults
	 *            The number of results to return
	 * @return List<Long>
	 */
	public List<Long> findProductIdsUsingProductOptionById(Long productOptionId, int start, int maxResults);

	/* Helper Methods */
	public String formatPrice(Money price);

	/**
	 * When hideFraction is true, the formatted price is expected to leave out the fractional part
	 * of the amount.
	 */
	public String formatPrice(Money price, boolean hideFraction);
	
	/**
	 * Formats the price for the given country code instead of the default locale.
	 */
	public String formatPrice(Money price, String countryCode);

	/**
	 * Returns products related to the given product through the model check value. The limit caps
	 * the number of results, and active is passed as an Integer flag rather than a boolean.
	 */
	public List<Product> getRelatedProductByModel(Long productId, String modelCheck, Integer limit, Integer active);

	/**
	 * Deletes the product option value links held by the sku with the given id, without removing
	 * the sku itself.
	 */
	public void removeSkuProductOptionValueBySkuId(Long skuId);

	/**
	 * Builds option DTOs for the sku with the given id. The overload below takes an already loaded
	 * sku instead of an id.
	 */
	public List<SkuOptionDTO> getSkuOptionsDTO(Long skuId);
	
	List<SkuOptionDTO> getSkuOptionsDTO(Sku sku);

	/**
	 * Loads products for a list of ids. As with the sku lookup by ids, callers should not assume
	 * the result keeps the order of the ids.
	 */
	List<Product> getProductsByIds(List<Long> ids);

	/**
	 * Count that goes with readAllActiveProducts. Pass the same manufacturer ids and filter flags
	 * to both so that the total matches the pages.
	 */
	int readCountAllActiveProducts(List<Long> manufacturerIds, boolean filterActive, boolean filterArchived);

	/**
	 * Paged read of products for the given manufacturers. Here pageNumber and pageSize replace the
	 * start and end result numbers used by the other paged methods.
	 */
	List<Product> readAllActiveProducts(List<Long> manufacturerIds, Integer pageNumber, Long pageSize, boolean filterActive, boolean filterArchived);

	List<Category> getCategoriesByProduct(Product product);
	
	/**
	 * Resolves the segment by id and then delegates the paging. Throws CatalogServiceException
	 * when the mapping cannot be built.
	 */
	public ProductSegmentMappingDTO getSegmentMappingProducts(Long id, int startPage, int perPage, int maxPage, Long businessProfileId)
			throws CatalogServiceException;

	/**
	 * Pages the products mapped to the segment, bounded by startPage, perPage and maxPage, in the
	 * context of the given business profile id.
	 */
	public ProductSegmentMappingDTO getSegmentMappingProducts(ProductSegment productSegment, int startPage, int perPage,
			int maxPage, Long businessProfileId) throws CatalogServiceException;

	public ProductReport findProductReportById(Long id);

	/**
	 * Returns product report values keyed by String for the given product and branch.
	 */
	public Map<String, ProductReportValueDTO> getProductReportsById(Long productId, String branch);

	public Sku findSkuByModel(String model);

	/**
	 * Returns the ids of the skus of the product that can be sold. The list may be shorter than
	 * the full set of skus on the product.
	 */
	public List<Long> getSellableSkuIdFromProduct(Product product);

	public void saveSkuMediaXref(SkuMediaXref skuMediaXref);

	/**
	 * Returns the product's attributes keyed by String.
	 */
	public Map<String, ProductAttribute> getProductAttributes(Long productId);

	public ProductAttribute findProductAttributeById(Long pcaId);

	public Guide findGuideById(Long guideId);

	public Guide findGuideByAlias(String alias);

	public List<Guide> getGuidesByGuideType(String typeAlias);

	public void saveProductGuideXref(ProductGuideXref pgx);

	public void saveProductReport(ProductReport pr);

	public CategoryXref createCategoryXref();

	public CategoryProductXref createCategoryProductXref();

	/**
	 * Loads the lazy collection properties of the product and returns it, so that they can be read
	 * after the persistence session has closed.
	 */
	public Product initializeCollectionProperties(Product product);

	public ProductSegment findProductSegmentByAlias(String segmentAlias);

	public Integer getReviewCount(Long productId);

	/**
	 * The approved flag restricts the count to reviews in that state. The one-argument overload
	 * has no such flag.
	 */
	public Integer getReviewCount(Long productId, Boolean approved);
	
    /**
     * Get the version code of the product.
     *
     * @return versionCode
     */
    String getProductVersionCode(Product product);
    
    /**
     * Get the version code of the category.
     *
     * @return versionCode
     */
    String getCategoryVersionCode(Long categoryId);

    /**
     * Parse category to DTO
     * @param category
     * @return CategoryDTO
     */
	public CategoryDTO parse(Category category);
	
	/**
	 * Parse category to DTO
	 * @param category
	 * @param maxLevel
	 * @return CategoryDTO
	 */
	public CategoryDTO parse(Category category, int maxLevel);

	/**
	 * Returns the media links of the product's skus as a list, despite the "Map" in the method
	 * name.
	 */
	public List<SkuMediaXref> getSkuMediaMap(Product product);

	/**
	 * Get product options for specific product
	 * @param product
	 * @return List
	 */
	public List<ProductOptionDTO> getProductOptionDTOsByProduct(Product product);
	
	/**
	 * Get product option values for specific sku
	 * @param skuIds
	 * @param productOptionIds 
	 */
	public List<ProductOptionValueDTO> getProductOptionValueDTOsBySku(List<Long> skuIds, List<Long> productOptionIds);

    /**
     * delete all product category x ref records by category Id
     *
     * @param categoryId
     */
    void removeProductMappingsByCategoryId(Long categoryId);

    /**
     * get product by the default category id
     * @param categoryId
     */
    List<Product> getProductsByDefaultCategory(Long categoryId);

    /**
     * get product by default sku
     * @param defaultSku
     */
    Product findProductByDefaultSku(Sku defaultSku);

    /**
     * get the total count of records (products & categories) have same category id and version code
     * @param entityVersionCode
     * @param categoryId
     */
    Integer getTotalCountForCategory(final int entityVersionCode, Long categoryId);
}
