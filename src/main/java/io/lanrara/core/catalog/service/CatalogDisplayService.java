/*
 * Declares read operations that take catalog products and SKUs and return display DTOs. They cover
 * choosing a Category for a product from the current request, building detail and summary product
 * results, mapping SKU media by string key, and listing SKUs, product options and option values.
 * Implementations decide how the boolean flags, fulfillment location and fulfillment type shape
 * the results.
 */
package io.lanrara.core.catalog.service;

import io.lanrara.core.catalog.service.dto.ProductDTO;
import io.lanrara.core.catalog.service.dto.ProductDetailDTO;
import io.lanrara.core.catalog.service.dto.ProductOptionDTO;
import io.lanrara.core.catalog.service.dto.ProductOptionValueDTO;
import io.lanrara.core.catalog.service.dto.SkuDTO;
import io.lanrara.core.catalog.service.dto.SkuInventoryDTO;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.dalnovan.common.media.domain.Media;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.service.type.FulfillmentType;

public interface CatalogDisplayService {

    /**
     * Takes the HTTP request as well as the product, so the category chosen can depend on request
     * data and not only on the product.
     */
    public Category getProperCategory(HttpServletRequest request, Product product);

    ProductDetailDTO getProductResult(Category category, Product product, boolean getSkus, boolean getProductOption);

    ProductDTO getProductDTO(Product product, Long categoryId, Boolean inventoryCheck);

    Map<String, Media> getSkuMediaMap(Product product);

    /**
     * The one-argument overload; the four-argument version below adds inventory, location and
     * fulfillment-type parameters.
     */
    List<SkuDTO> getSellableSkusByProduct(Product product);

    SkuInventoryDTO getSkusByProduct(Product product, boolean getOutOfStockQuantity, Long fulfillmentLocationId, FulfillmentType fulfillmentType);

    List<SkuDTO> getSellableSkusByProduct(Product product, boolean checkInventory, Long fulfillmentLocationId, FulfillmentType fulfillmentType);

    List<ProductOptionDTO> getProductOptionDTOsByProduct(Product product);

    List<ProductOptionValueDTO> getProductOptionValueDTOsByProduct(Product product, Long skuId);

    /**
     * Both overloads of this name take List<Long> first, so the compiler picks one by the static
     * type of the second argument: a single Long selects this one, a List<Long> the next.
     */
    List<ProductOptionValueDTO> getProductOptionValueDTOsBySku(List<Long> skuIds, Long skuId);

    List<ProductOptionValueDTO> getProductOptionValueDTOsBySku(List<Long> skuIds, List<Long> optionId);

    String getSkuOptionValue(Sku sku);

}
