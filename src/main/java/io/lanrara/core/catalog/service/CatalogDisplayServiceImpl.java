/*
 * Builds the display DTOs for product pages and listings. It picks the category a visitor came
 * from, then assembles product detail and summary DTOs with media, attributes, options, SKUs,
 * inventory, related products and bundle contents, plus a wishlist flag for registered customers.
 * getProductResult and getProductDTO are the entry points, and both call themselves again for each
 * bundle item. Non-bundle products go through getSellableSkusByProduct, whose cached SKU list
 * getSkusByProduct copies before it attaches inventory. Three static LRU maps are shared by all
 * instances: referer to path, product plus path to category id, and product version to sellable
 * SKU DTOs.
 */
package io.lanrara.core.catalog.service;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.JsonUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.core.catalog.service.dto.FeaturedProductDTO;
import io.lanrara.core.catalog.service.dto.ProductDTO;
import io.lanrara.core.catalog.service.dto.ProductDetailDTO;
import io.lanrara.core.catalog.service.dto.ProductOptionDTO;
import io.lanrara.core.catalog.service.dto.ProductOptionValueDTO;
import io.lanrara.core.catalog.service.dto.SkuDTO;
import io.lanrara.core.catalog.service.dto.SkuInventoryDTO;
import io.lanrara.core.catalog.service.exception.CatalogServiceException;
import io.lanrara.core.catalog.service.type.CatalogServiceErrorType;
import io.lanrara.core.inventory.domain.dto.InventoryItem;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.order.service.CartService;
import io.lanrara.core.order.service.dto.cart.CartDTO;
import io.lanrara.core.price.service.dto.DynamicSkuPrices;
import io.lanrara.core.workflow.state.InventoryActivityState;
import io.lanrara.profile.core.service.CustomerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.media.domain.MediaDto;
import org.dalnovan.common.util.EfficientLRUMap;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.CategoryProductXref;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductBundle;
import org.dalnovan.core.catalog.domain.ProductOptionValue;
import org.dalnovan.core.catalog.domain.RelatedProductDTO;
import org.dalnovan.core.catalog.domain.RelatedProductType;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuBundleItem;
import org.dalnovan.core.catalog.domain.SkuMediaXref;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.catalog.service.RelatedProductsService;
import org.dalnovan.core.catalog.service.dynamic.SkuPricingConsiderationContext;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.inventory.service.type.InventoryType;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;

@Service("rcmCatalogDisplayService")
public class CatalogDisplayServiceImpl implements CatalogDisplayService {

    /**
     * Separator that joins the parts of the cache keys built in getProperCategoryCacheKey and
     * getSellableSkusByProduct.
     */
    private static final String SPLIT_CODE = "---";
    /**
     * Maps a product-and-referer-path key to the id of the matching parent category, constructed
     * with a size of 1000. Only successful matches are stored, so a path that matches no category
     * is scanned again on every call.
     */
    private static final Map<String, Long> CACHED_CATEGORY_MAP = new EfficientLRUMap<>(1000);
    /**
     * Maps a raw referer header to its path without the context path. Only non-blank results are
     * stored.
     */
    private static final Map<String, String> REFERER_CACHE_MAP = new EfficientLRUMap<>(1000);
    // product version code, sellable sku DTOs
    private static final Map<String, List<SkuDTO>> SIMPLE_SKU_OPTIONS = new EfficientLRUMap<>(10000);

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;
    @Resource(name = "blRelatedProductsService")
    protected RelatedProductsService relatedProductsService;
    @Resource(name = "blInventoryService")
    protected ContextualInventoryService inventoryService;
    @Resource(name = "rcmCartService")
    protected CartService cartService;

    /**
     * Returns the product's parent category whose URL equals the referer path, otherwise the
     * product's default category. A cache hit stores only the id, so the parent xrefs are still
     * scanned to return the live Category object. If the cached id is no longer among the parents,
     * it falls through to the default.
     */
    @Override
    public Category getProperCategory(HttpServletRequest request, Product product) {
        String refererUrl = getRefererURLWithoutContext(request);
        // A missing, blank or foreign referer yields null, so the default category is used without
        // touching the cache.
        if (StringUtils.isBlank(refererUrl)) {
            return product.getCategory();
        }

        String cacheKey = getProperCategoryCacheKey(refererUrl, product);
        Category category;
        if (CACHED_CATEGORY_MAP.containsKey(cacheKey)) {
            Long categoryId = CACHED_CATEGORY_MAP.get(cacheKey);
            for (CategoryProductXref xref : product.getAllParentCategoryXrefs()) {
                if (xref.getCategory().getId().equals(categoryId)) {
                    return xref.getCategory();
                }
            }
        } else {
            // The comparison is exact, so a referer path of /shoes matches only a category URL of
            // /shoes. A query string or a trailing slash kept in the path prevents a match.
            for (CategoryProductXref xref : product.getAllParentCategoryXrefs()) {
                if (StringUtils.equals(xref.getCategory().getUrl(), refererUrl)) {
                    category = xref.getCategory();
                    CACHED_CATEGORY_MAP.put(cacheKey, category.getId());
                    return category;
                }
            }
        }

        // Reached when nothing matched, or when a cached id no longer belongs to the product's
        // parents.
        return product.getCategory();
    }

    /**
     * The product id is part of the key, so the same referer path gets a separate entry for each
     * product.
     */
    protected String getProperCategoryCacheKey(String refererUrl, Product product) {
        return StringUtil.mergeWithSplitCode(SPLIT_CODE, new String[]{product.getId().toString(), refererUrl});
    }

    /**
     * Builds the full detail DTO. Any exception, including NO_PRODUCT for a null product, is
     * caught and returned as an error DTO instead of being thrown. The bundleItem flag is true
     * only for the nested calls made from addProductBundleItems, and it suppresses the
     * related-product lookups for those items.
     */
    @Override
    public ProductDetailDTO getProductResult(Category properCategory, Product product, boolean includeInventory , boolean bundleItem) {
        try {
            if (product == null) {
                throw new CatalogServiceException(CatalogServiceErrorType.NO_PRODUCT);
            }

            if (properCategory == null) {
                properCategory = product.getCategory();
            }

            ProductDetailDTO result = (ProductDetailDTO) new ProductDetailDTO(properCategory, product)
                    .withSkuMedia(getSkuMediaMap(product))
                    .withAttributes(product.getProductAttributeValues());

            if (product instanceof ProductBundle) {
                addProductBundleItems(properCategory, (ProductBundle)product, includeInventory, result);
            } else {
                // No location or fulfillment type is passed, so the inventory query for the detail
                // page carries neither filter.
                SkuInventoryDTO inventory = getSkusByProduct(product, includeInventory, null, null);
                result.withProductOptions(getProductOptionDTOsByProduct(product))
                        .withSkus(inventory.getSkus())
                        .withTotalQuantity(inventory.getTotalQuantity());
            }

            // Only the top-level product gets featured, cross-sale and up-sale lists, one
            // related-product query per type.
            if (!bundleItem) {
                result.addFeaturedProducts(RelatedProductType.FEATURED, getFeaturedProductDTOS(RelatedProductType.FEATURED, properCategory, product));
                result.addFeaturedProducts(RelatedProductType.CROSS_SALE, getFeaturedProductDTOS(RelatedProductType.CROSS_SALE, properCategory, product));
                result.addFeaturedProducts(RelatedProductType.UP_SALE, getFeaturedProductDTOS(RelatedProductType.UP_SALE, properCategory, product));
            }

            // The total stays 0 when includeInventory is false, in the simple and the bundle
            // branch alike, so excluding inventory also turns add-to-cart off.
            if (result.getTotalQuantity() == 0) {
                result.setAbleAddCart(false);
            }

            // Anonymous visitors leave wishlistAdded at its default. Registered customers get it
            // from whether their named cart holds this product id.
            if (CustomerUtil.isCustomerRegistered()) {
                Customer customer = CustomerUtil.getCustomer();
                CartDTO namedCart = cartService.getNamedCartDTO(customer, null);
                result.setWishlistAdded(namedCart != null && namedCart.isAddedProduct(product.getId()));
            }
            return result;
        } catch (Exception e) {
            return new ProductDetailDTO(new ErrorDTO(e));
        }
    }

    /**
     * Queries the promotable products of one relation type for this product, scoped to the
     * category id (null when there is no category), with cumulative results turned on.
     */
    protected List<FeaturedProductDTO> getFeaturedProductDTOS(RelatedProductType relatedProductType, Category properCategory, Product product) {
        RelatedProductDTO relatedProductDTO = new RelatedProductDTO();
        relatedProductDTO.setProductId(product.getId());
        relatedProductDTO.setCategoryId(properCategory == null ? null : properCategory.getId());
        relatedProductDTO.setCumulativeResults(true);
        relatedProductDTO.setType(relatedProductType);
        List<FeaturedProductDTO> featured = relatedProductsService.getPromotableProducts(relatedProductDTO);
        return featured;
    }

    /**
     * Adds each bundle item's own detail DTO to the result and sets the bundle total to the number
     * of whole bundles the scarcest item allows. For example, item A has 10 in stock and is needed
     * 3 times per bundle, giving 3, and item B has 5 and is needed once, giving 5, so the total is
     * 3. Items whose default SKU maps to no product are skipped and do not limit the total.
     */
    protected void addProductBundleItems(Category properCategory, ProductBundle product, boolean includeInventory, ProductDetailDTO result) {
        ProductBundle productBundle = product;
        List<SkuBundleItem> bundleItems = productBundle.getSkuBundleItems();

        // Null means no item has been counted yet. It differs from 0, which means some item is out
        // of stock.
        Integer maxAvailableQuantity = null;
        for (SkuBundleItem item : bundleItems) {
            Sku bundleDefaultSku = item.getSku();
            Product bundleItemProduct = catalogService.findProductByDefaultSku(bundleDefaultSku);

            if (bundleItemProduct != null) {
                // Calculate quantity
                ProductDetailDTO bundleItemDetailDTO = getProductResult(properCategory, bundleItemProduct, includeInventory, true);
                // Once an item has forced the total to 0, later items are still added but their
                // quantities are no longer computed.
                if (includeInventory && (maxAvailableQuantity == null || maxAvailableQuantity > 0)) {
                    int itemTotalQuantity = bundleItemDetailDTO.getTotalQuantity();
                    if (itemTotalQuantity == 0) {
                        maxAvailableQuantity = 0;
                    } else {
                        Integer bundleQuantity = item.getQuantity();
                        // Integer division rounds down, so 7 in stock with 3 per bundle allows 2.
                        // A null quantity, or one of 1 or less, uses the stock as it is.
                        if (bundleQuantity != null && bundleQuantity > 1) {
                            itemTotalQuantity = itemTotalQuantity / bundleQuantity;
                        }
                        // the scarcest bundle item limits the bundle quantity
                        maxAvailableQuantity = maxAvailableQuantity == null ? itemTotalQuantity : Math.min(maxAvailableQuantity, itemTotalQuantity);
                    }
                }
                result.addBundleProduct(bundleItemDetailDTO);
            }
        }
        // 0 when inventory is excluded or no item resolved to a product.
        result.setTotalQuantity(maxAvailableQuantity == null ? 0 : maxAvailableQuantity);
    }

    /**
     * Returns the referer header's path relative to this application, or null for a null request,
     * a blank header or a referer from another server. For example, with context path /app, a
     * referer ending in /app/shoes yields /shoes. Non-null results are cached by the full header
     * string.
     */
    public String getRefererURLWithoutContext(HttpServletRequest request) {
        if (request == null) {
            return null;
        }
        String refererUrl = request.getHeader("referer");
        if (StringUtils.isBlank(refererUrl)) {
            return null;
        }
        // The key is only the header, so a cached entry is returned whatever the server name or
        // context path of the current request.
        if (REFERER_CACHE_MAP.containsKey(refererUrl)) {
            return REFERER_CACHE_MAP.get(refererUrl);
        }

        String refererUrlWithoutContext = getRefererUrl(request, refererUrl);
        if (StringUtils.isBlank(refererUrlWithoutContext)) {
            return null;
        }
        REFERER_CACHE_MAP.put(refererUrl, refererUrlWithoutContext);
        return refererUrlWithoutContext;
    }

    private String getRefererUrl(HttpServletRequest request, String refererUrl) {
        String serverName = request.getServerName();
        if (StringUtils.isBlank(refererUrl)) {
            return null;
        }
        // A substring test: the referer passes if the server name appears anywhere in it.
        if (!StringUtils.contains(refererUrl, serverName)) {
            return null;
        }
        String contextPath = request.getContextPath();
        if (StringUtils.isNotBlank(contextPath) && StringUtils.contains(refererUrl, contextPath)) {
            // Takes the text after the last occurrence of the context path. A referer ending
            // exactly at the context path gives an empty string, which the caller turns into null.
            return StringUtils.substringAfterLast(refererUrl, contextPath);
        }
        String referer = StringUtils.substringAfter(StringUtils.substringAfter(refererUrl, "://"), "/");
        // Keeps the result rooted so it can be compared with category URLs.
        if (!referer.startsWith("/")) {
            referer = "/" + referer;
        }
        return referer;
    }

    /**
     * Builds the lighter summary DTO. A null product returns null, and a null category id falls
     * back to the product's own category. Bundles recurse into each item with the same category id
     * and inventory flag. Other products get options and SKUs, with inventory only when requested.
     * includeInventory is unboxed for non-bundle products, so it must not be null there.
     */
    @Override
    public ProductDTO getProductDTO(Product product, Long categoryId, Boolean includeInventory) {
        if (product == null) {
            return null;
        }

        if (categoryId == null) {
            Category category = product.getCategory();
            categoryId = category == null ? null : category.getId();
        }

        ProductDTO dto = new ProductDTO(product)
                .withCategoryId(categoryId)
                .withSkuMedia(getSkuMediaMap(product))
                .withAttributes(product.getProductAttributeValues());

        if (product instanceof ProductBundle) {
            ProductBundle productBundle = (ProductBundle) product;
            List<SkuBundleItem> bundleItems = productBundle.getSkuBundleItems();

            for (SkuBundleItem item : bundleItems) {
                Sku bundleDefaultSku = item.getSku();
                Product bundleItemProduct = catalogService.findProductByDefaultSku(bundleDefaultSku);

                // Items whose default SKU resolves to no product are left out of the bundle.
                if (bundleItemProduct != null) {
                    dto.addBundleProduct(getProductDTO(bundleItemProduct, categoryId, includeInventory));
                }
            }
        } else {
            dto.withProductOptions(getProductOptionDTOsByProduct(product));
            if (includeInventory) {
                // The inventory branch goes through the cached SKU list too, and inventory is set
                // on per-request copies of those DTOs.
                dto.withSkus(getSellableSkusByProduct(product, true, null, null));
            } else {
                dto.withSkus(getSellableSkusByProduct(product));
            }
        }
        return dto;
    }

    /**
     * Converts the catalog's SKU media cross-references into a map from each xref key to a
     * MediaDto copy of its media. A later xref with the same key replaces an earlier one. A null
     * or empty list gives a new empty map.
     */
    @Override
    public Map<String, Media> getSkuMediaMap(Product product) {
        List<SkuMediaXref> xrefs = catalogService.getSkuMediaMap(product);
        if (CollectionUtils.isEmpty(xrefs)) {
            return new HashMap<>();
        }

        Map<String, Media> result = new HashMap<>();

        for (SkuMediaXref xref : xrefs) {
            result.put(xref.getKey(), new MediaDto(xref.getMedia()));
        }
        return result;
    }

    @Override
    public List<SkuDTO> getSellableSkusByProduct(Product product) {
        // The key joins product id and version code, e.g. "12---3", so a new version misses the
        // cache. The same list instance is returned to every caller whose request has no dynamic
        // price; with one, the sku prices are the request's own, so its list is built for it alone.
        String versionCode = product.getId() + SPLIT_CODE + catalogService.getProductVersionCode(product);
        // A request counts as cacheable only when the pricing context holds no list of available
        // dynamic prices, or an empty one.
        boolean cacheable = CollectionUtils.isEmpty((List<?>) SkuPricingConsiderationContext.getSkuPricingConsiderationContext().get(DynamicSkuPrices.AVAILABLE_DYNAMIC_PRICES));

        if (cacheable && SIMPLE_SKU_OPTIONS.containsKey(versionCode)) {
            return SIMPLE_SKU_OPTIONS.get(versionCode);
        }

        List<SkuDTO> dtoList = new ArrayList<>();
        List<Sku> skus = product.getAllSellableSkus();
        // A product with a null SKU list gets an empty list, which is cached like any other
        // result.
        for (Sku sku : CollectionUtils.emptyIfNull(skus)) {
            dtoList.add(createSkuDTO(sku));
        }
        if (cacheable) {
            SIMPLE_SKU_OPTIONS.put(versionCode, dtoList);
        }
        return dtoList;
    }

    /**
     * Copies the SKU into a DTO whose selected options are the SKU's option value ids, kept in the
     * order the SKU lists them.
     */
    private SkuDTO createSkuDTO(Sku sku) {
        List<Long> productOptionValueIds = sku.getProductOptionValues().stream().map(ProductOptionValue::getId).collect(Collectors.toList());
        SkuDTO dto = new SkuDTO(sku);
        Long[] selectedOptions = new Long[productOptionValueIds.size()];
        dto.setSelectedOptions(productOptionValueIds.toArray(selectedOptions));
        return dto;
    }

    /**
     * Without inventory, returns the cached SKU list itself with a total of 0. With inventory,
     * each cached DTO's SKU is reloaded by id and copied into a fresh DTO, so the cached instances
     * are never changed. Inventory is then queried one SKU at a time. For example, SKUs with 4 and
     * with no inventory answer give a total of 4, and the second gets an UNAVAILABLE placeholder.
     */
    @Override
    public SkuInventoryDTO getSkusByProduct(Product product, boolean includeInventory, Long locationId, FulfillmentType fulfillmentType) {
        List<SkuDTO> dtoList = getSellableSkusByProduct(product);
        List<SkuDTO> inventoryDtoList = new ArrayList<>();

        int totalQuantity = 0;

        if (includeInventory) {
            // One state object, carrying the optional location and fulfillment filters, is reused
            // for every SKU in the loop.
            InventoryActivityState<Product> state = new InventoryActivityState<Product>("retrieve", product).fulfillmentType(fulfillmentType).locationId(locationId);
            for (SkuDTO cachedDto : CollectionUtils.emptyIfNull(dtoList)) {
                Long skuId = cachedDto.getSkuId();
                Sku sku = catalogService.findSkuById(skuId);
                SkuDTO dto = createSkuDTO(sku);
                inventoryDtoList.add(dto);
                RequestInventoryDTO inventoryDTO = null;

                // The inventory service is called once per SKU rather than once for the whole
                // list.
                Map<Sku, RequestInventoryDTO> inventories = inventoryService.retrieveQuantitiesAvailable(CollectionUtil.list(sku), state);
                if (MapUtils.isNotEmpty(inventories)) {
                    inventoryDTO = inventories.get(sku);
                }

                inventoryDTO = setEmptyRequestInventoryDTOIfNeeded(locationId, fulfillmentType, dto, skuId, inventoryDTO);
                totalQuantity += inventoryDTO.getTotalQuantity();
                dto.setMarketingMessages(sku.getMarketingMessages());
                dto.setInventory(inventoryDTO);
            }
        }
        SkuInventoryDTO result = new SkuInventoryDTO();
        // The two branches return different lists: the shared cached instance, or the per-request
        // copies that carry inventory.
        result.setSkus(includeInventory ? inventoryDtoList : dtoList);
        result.setTotalQuantity(totalQuantity);
        return result;
    }

    /**
     * Same as getSkusByProduct but drops the total quantity.
     */
    @Override
    public List<SkuDTO> getSellableSkusByProduct(Product product, boolean includeInventory, Long locationId, FulfillmentType fulfillmentType) {
        SkuInventoryDTO dto = getSkusByProduct(product, includeInventory, locationId, fulfillmentType);
        return dto.getSkus();
    }

    /**
     * Returns a non-null inventory DTO unchanged and leaves the SKU DTO alone. Otherwise it builds
     * an UNAVAILABLE placeholder whose item has quantity 0 and is tagged with the SKU, location
     * and fulfillment type, and sets it on the DTO.
     */
    protected RequestInventoryDTO setEmptyRequestInventoryDTOIfNeeded(Long locationId, FulfillmentType fulfillmentType, SkuDTO dto, Long skuId, RequestInventoryDTO inventoryDTO) {
        if (inventoryDTO == null) {
            inventoryDTO = new RequestInventoryDTO(skuId, InventoryType.UNAVAILABLE);
            dto.setInventory(inventoryDTO.inventory(new InventoryItem(inventoryDTO)
                    .quantity(0)
                    .skuId(skuId)
                    .locationId(locationId)
                    .fulfillmentType(fulfillmentType)));
        }
        return inventoryDTO;
    }

    /**
     * Fetches the product's options from the catalog and appends to each the values assigned
     * through the product's SKUs, so the returned DTOs are modified in place. This makes one value
     * query per option, and a null list from the catalog is returned as null.
     */
    @Override
    public List<ProductOptionDTO> getProductOptionDTOsByProduct(Product product) {
        List<ProductOptionDTO> optionDtoList = catalogService.getProductOptionDTOsByProduct(product);
        CollectionUtils.emptyIfNull(optionDtoList).forEach(optionDto -> {
            List<ProductOptionValueDTO> optionValueDtoList = getProductOptionValueDTOsByProduct(product, optionDto.getProductOptionId());
            CollectionUtils.emptyIfNull(optionValueDtoList).forEach(optionDto::addAssignedValue);
        });
        return optionDtoList;
    }

    /**
     * Uses the ids of the active additional SKUs, or the default SKU's id only when there are no
     * additional SKUs. If every additional SKU is inactive, the id list passed on is empty.
     */
    @Override
    public List<ProductOptionValueDTO> getProductOptionValueDTOsByProduct(Product product, Long productOptionId) {
        List<Long> skuIds = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(product.getAdditionalSkus())) {
            skuIds = product.getAdditionalSkus().stream().filter(Sku::isActive).map(Sku::getId).collect(Collectors.toList());
        } else {
            skuIds.add(product.getDefaultSku().getId());
        }
        return getProductOptionValueDTOsBySku(skuIds, productOptionId);
    }

    /**
     * Wraps the single option id in a list for the multi-option overload.
     */
    @Override
    public List<ProductOptionValueDTO> getProductOptionValueDTOsBySku(List<Long> skuIds, Long productOptionId) {
        return getProductOptionValueDTOsBySku(skuIds, CollectionUtil.list(productOptionId));
    }

    @Override
    public List<ProductOptionValueDTO> getProductOptionValueDTOsBySku(List<Long> skuIds, List<Long> productOptionIds) {
        return catalogService.getProductOptionValueDTOsBySku(skuIds, productOptionIds);
    }

    /**
     * Serializes to JSON the option value DTOs of this SKU, limited to the options its own values
     * belong to. It returns null when the SKU has no option values or when serialization fails, in
     * which case the stack trace is printed.
     */
    @Override
    public String getSkuOptionValue(Sku sku) {
        List<ProductOptionValue> optionValues = sku.getProductOptionValues();
        String skuOptionValue = null;
        if (CollectionUtils.isNotEmpty(optionValues)) {
            List<Long> productOptionIds = optionValues.stream().map(optionValue -> optionValue.getProductOption().getId()).collect(Collectors.toList());
            List<ProductOptionValueDTO> valueDTOs = getProductOptionValueDTOsBySku(CollectionUtil.list(sku.getId()), productOptionIds);
            try {
                skuOptionValue = JsonUtil.getJsonFromObject(valueDTOs);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
        }
        return skuOptionValue;
    }
}
