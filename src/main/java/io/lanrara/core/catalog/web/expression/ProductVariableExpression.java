/*
 * A template expression registered as "product" that gives templates product data. Products are
 * loaded through the catalog service, by a comma-separated id list, by a single id, or by category
 * through a search built from the current request's parameters, and each one is turned into a DTO
 * by CatalogDisplayService. Segment lookups, by id or by alias, turn a CatalogServiceException
 * into a ProductSegmentMappingDTO that carries the error. Further helpers cover product reports,
 * choosing a proper category for a product and an optimum price. The request-dependent methods
 * read the current request from BroadleafRequestContext.
 */
package io.lanrara.core.catalog.web.expression;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.core.catalog.domain.ProductSegment;
import io.lanrara.core.catalog.service.CatalogDisplayService;
import io.lanrara.core.catalog.service.dto.ProductDTO;
import io.lanrara.core.catalog.service.dto.ProductDetailDTO;
import io.lanrara.core.catalog.service.dto.ProductReportValueDTO;
import io.lanrara.core.catalog.service.dto.ProductSegmentMappingDTO;
import io.lanrara.core.catalog.service.exception.CatalogServiceException;
import io.lanrara.core.catalog.service.type.CatalogServiceErrorType;
import io.lanrara.core.order.service.ProductOptimumPriceService;
import io.lanrara.core.order.service.dto.cart.OptimumPriceDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.common.web.BroadleafRequestCustomerResolverImpl;
import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.search.domain.SearchCriteria;
import org.dalnovan.core.search.service.SearchService;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 상품에 대한 Thymeleaf '#' expression 정의
 */
@Component
public class ProductVariableExpression implements BroadleafVariableExpression {

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    /**
     * Spring injects this only if a SearchService bean exists; getProductsByCategory is the one
     * method that uses it.
     */
    @Autowired(required = false)
    protected SearchService searchService;

    @Resource(name = "rcmCatalogDisplayService")
    protected CatalogDisplayService catalogDisplayService;

    @Resource(name = "rcmProductOptimumPriceService")
    protected ProductOptimumPriceService priceService;

    private static final String EXPRESSION = "product";
    /**
     * Used to split id lists such as "12, 5,7", and each part is trimmed before parsing.
     */
    private static final String SPLIT_CODE = ",";

    @Override
    public String getName() {
        return EXPRESSION;
    }

    /**
     * Product ID(s)를 받아 실제 Product 정보를 가져오는 Function.
     *
     * @param productIds
     * @return
     */
    public List<ProductDTO> getProductsByIds(String productIds) {
        // Goes through the two-argument getProducts, so ids are looked up one by one in the given
        // order and unavailable products are left out.
        return getProducts(productIds, true);
    }

    /**
     * Returns an empty list both when the category does not exist and when the search throws a
     * ServiceException.
     */
    public List<ProductDTO> getProductsByCategory(Long categoryId) {
        Category category = catalogService.findCategoryById(categoryId);
        if (category != null) {
            try {
                SearchCriteria searchCriteria = new SearchCriteria();
                searchCriteria.setCategory(category);
                searchCriteria.setPageSize(20); // 기본 페이지 크기는 20개
                Map<String, String[]> facets = new HashMap<>();

                HttpServletRequest request = BroadleafRequestContext.getBroadleafRequestContext().getRequest();
                // Every request parameter is examined: sort, page and page-size keys set the
                // criteria, the query key is skipped, and every other key becomes a filter facet.
                Iterator<Map.Entry<String, String[]>> iter = request.getParameterMap().entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String[]> entry = iter.next();
                    String key = entry.getKey();
                    if (key.equals(SearchCriteria.SORT_STRING)) {
                        // Multiple sort values are joined, so ["price desc", "name asc"] becomes
                        // "price desc,name asc".
                        searchCriteria.setSortQuery(StringUtils.join(entry.getValue(), ","));
                    } else if (key.equals(SearchCriteria.PAGE_NUMBER)) {
                        // Only the first value of the parameter is used.
                        searchCriteria.setPage(Integer.parseInt(entry.getValue()[0]));
                    } else if (key.equals(SearchCriteria.PAGE_SIZE_STRING)) {
                        // The requested size is capped, so 250 becomes 100 while 30 stays 30, and
                        // the default of 20 applies only when no size parameter is sent.
                        int requestedPageSize = Integer.parseInt(entry.getValue()[0]);
                        // Users should not be able to specify a page size greater than 100.
                        searchCriteria.setPageSize(Math.min(requestedPageSize, 100));
                    } else if (key.equals(SearchCriteria.QUERY_STRING)) {
                        // 검색어 파라미터는 필터에서 제외한다.
                    } else {
                        // Each facet keeps all of its values under the parameter's name.
                        facets.put(key, entry.getValue());
                    }
                }
                searchCriteria.setFilterCriteria(facets);
                List<Product> products = searchService.findSearchResults(searchCriteria).getProducts();
                List<ProductDTO> result = new ArrayList<>();
                // A null product list from the search is treated as empty.
                for (Product product : CollectionUtils.emptyIfNull(products)) {
                    // Each DTO gets the category's id, and inventory is not shown on the category.
                    result.add(getProductDTO(product, category.getId(), false));
                }
                return result;
            } catch (ServiceException e) {
                return new ArrayList<>();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Product ID(s)를 받아 실제 Product 정보를 가져오는 Function.
     *
     * @param productIds
     * @param sort
     * @param availableOnly 구매 가능한 상품 여부
     * @return
     */
    public List<ProductDTO> getProducts(String productIds, boolean sort, boolean availableOnly) {
        // The ids are parsed from the string, for example "12, 5" becomes [12, 5]. With sort set,
        // each id is looked up in turn, so the output follows the input order and missing ids are
        // dropped; otherwise a single batch call decides the order. With availableOnly set,
        // products whose isAvailable is false are skipped.
        List<Product> products = new ArrayList<>();
        List<Long> ids = Stream.of(productIds.split(SPLIT_CODE)).map(String::trim).map(Long::parseLong).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(ids)) {
            // A per-id lookup costs one catalog call per id, but it is the only way the input
            // order is kept.
            if (sort) {
                for (Long productId : ids) {
                    Product product = catalogService.findProductById(productId);
                    if (product != null) {
                        products.add(product);
                    }
                }
            } else {
                // The order here is whatever getProductsByIds returns.
                products = catalogService.getProductsByIds(ids);
            }
        }
        if (CollectionUtils.isEmpty(products)) {
            return new ArrayList<>();
        } else {
            List<ProductDTO> list = new ArrayList<>();
            for (Product product : products) {
                if (availableOnly && !product.isAvailable()) {
                    continue;
                }
                ProductDTO dto = getProductDTO(product);
                list.add(dto);
            }
            return list;
        }
    }

    /**
     * This overload always filters out unavailable products.
     */
    public List<ProductDTO> getProducts(String productIds, boolean sort) {
        return getProducts(productIds, sort, true);
    }

    /**
     * An unknown id yields a null product, which is passed on to getProductDTO as is.
     */
    public ProductDTO getProductById(Long productId) {
        Product product = catalogService.findProductById(productId);
        return getProductDTO(product);
    }

    /**
     * The DTO is built with no category and without inventory.
     */
    protected ProductDTO getProductDTO(Product product) {
        return getProductDTO(product, null, false);
    }

    protected ProductDTO getProductDTO(Product product, Long categoryId, boolean showInventoryOnCategory) {
        return catalogDisplayService.getProductDTO(product, categoryId, showInventoryOnCategory);
    }

    /**
     * 사용자가 보기위한 ProductDetail 정보를 가져온다.
     *
     * @param productId
     * @param includeInventory
     * @return
     */
    public ProductDetailDTO getProductDetailDTO(Long productId, boolean includeInventory) {
        // The category is chosen from the current request. When no product has the id, the result
        // is a DTO that wraps a NO_PRODUCT error instead of null.
        Product product = catalogService.findProductById(productId);
        if (product != null) {
            HttpServletRequest request = BroadleafRequestContext.getBroadleafRequestContext().getRequest();
            Category properCategory = catalogDisplayService.getProperCategory(request, product);
            ProductDetailDTO result = catalogDisplayService.getProductResult(properCategory, product, includeInventory, false);
            return result;
        } else {
            return new ProductDetailDTO(new ErrorDTO(CatalogServiceErrorType.NO_PRODUCT));
        }
    }

    /**
     * ID 에 대한 Segment 정보를 가져온다.
     *
     * @param segmentId
     * @param page
     * @param pageSize
     * @param pageListSize
     * @param lastMappingId
     * @return
     */
    public ProductSegmentMappingDTO getSegmentMappingProductsById(Long segmentId, int page, int pageSize, int pageListSize, Long lastMappingId) {
        // A CatalogServiceException from the service is turned into an error DTO instead of
        // reaching the template.
        try {
            ProductSegmentMappingDTO result = catalogService.getSegmentMappingProducts(segmentId, page, pageSize, pageListSize, lastMappingId);
            return result;
        } catch (CatalogServiceException e) {
            return new ProductSegmentMappingDTO().withError(e.getError());
        }
    }

    /**
     * Alias 에 대한 Segment 정보를 가져온다.
     *
     * @param segmentAlias
     * @param page
     * @param pageSize
     * @param pageListSize
     * @param lastMappingId
     * @return
     */
    public ProductSegmentMappingDTO getSegmentMappingProductsByAlias(String segmentAlias, int page, int pageSize, int pageListSize, Long lastMappingId) {
        try {
            ProductSegment segment = catalogService.findProductSegmentByAlias(segmentAlias);
            // A missing alias is thrown as NO_PRODUCT_SEGMENTS and caught just below, so it ends
            // up as an error DTO just like service errors do.
            if (segment == null) {
                throw new CatalogServiceException(CatalogServiceErrorType.NO_PRODUCT_SEGMENTS);
            }
            return catalogService.getSegmentMappingProducts(segment, page, pageSize, pageListSize, lastMappingId);
        } catch (CatalogServiceException e) {
            return new ProductSegmentMappingDTO().withError(e.getError());
        }
    }

    /**
     * 상품 리포트 수신
     *
     * @param product
     * @return
     */
    public Map<String, ProductReportValueDTO> getProductReports(Product product) {
        // Each report overload ends in catalogService.getProductReportsById, and the taxonomy
        // defaults to null.
        return getProductReports(product, null);
    }

    public Map<String, ProductReportValueDTO> getProductReports(Product product, String taxonomy) {
        // Only the product's id is used, so product must not be null.
        return getProductReportsById(product.getId(), taxonomy);
    }

    public Map<String, ProductReportValueDTO> getProductReportsById(Long productId) {
        return getProductReportsById(productId, null);
    }

    public Map<String, ProductReportValueDTO> getProductReportsById(Long productId, String taxonomy) {
        return catalogService.getProductReportsById(productId, taxonomy);
    }

    /**
     * HttpServletRequest, Product 에 따른 적절한 Category 를 반환한다.
     *
     * @param request
     * @param productId
     * @return
     */
    public Category getProperCategory(HttpServletRequest request, Long productId) {
        // Returns null when no product has the id.
        Product product = catalogService.findProductById(productId);
        if (product == null) {
            return null;
        }
        return getProperCategory(request, product);
    }

    /**
     * Catalog 에 대한 프론트 요청으로 들어온 경우 적절한 Category 를 반환한다.
     *
     * @param productId
     * @return
     */
    public Category getProperCategory(Long productId) {
        // With no request context, a null request is passed on instead of failing.
        BroadleafRequestContext brc = BroadleafRequestContext.getBroadleafRequestContext();
        if (brc != null) {
            return getProperCategory(brc.getRequest(), productId);
        } else {
            return getProperCategory(null, productId);
        }
    }

    /**
     * Category 를 가져온다. 상품의 카테고리를 1개만 가져와야 하는경우, HttpServletRequest 를 함께 파라미터로 받음. 요청한 경로에 따라 Category 가 달라져야 할 수 있음.
     *
     * @param request
     * @param product
     * @return
     */
    public Category getProperCategory(HttpServletRequest request, Product product) {
        // How the category is chosen, including when the request is null, is left entirely to the
        // display service.
        return catalogDisplayService.getProperCategory(request, product);
    }

    public OptimumPriceDTO getOptimumPrice(Long productId) {
        // Returns null whenever the price service has calculation turned off or the product is not
        // found.
        if(priceService.useCalculateOptimumPrice()) {
            Customer customer = (Customer) BroadleafRequestCustomerResolverImpl.getRequestCustomerResolver().getCustomer();
            Product product = catalogService.findProductById(productId);
            if (product != null) {
                // A product that can be sold without options uses its default SKU. Otherwise the
                // first additional SKU is used, while the price data always comes from the default
                // SKU.
                Long skuId = product.getCanSellWithoutOptions() ? product.getDefaultSku().getId() : product.getAdditionalSkus().get(0).getId();
                return priceService.calculateOptimumPrice(customer, product.getId(), skuId, product.getDefaultSku().getPriceData());
            }
        }
        return null;
    }
}
