/*
 * A template expression registered as "product_options" that exposes a product's option DTOs and
 * its sellable SKU DTOs, each as a list or as a JSON string. Every path first loads the product by
 * id through the catalog service and then leaves the DTO building to CatalogDisplayService. An
 * unknown product id yields an empty list. The JSON variants return null when serialization fails,
 * after printing the stack trace.
 */
package io.lanrara.core.catalog.web.expression;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.JsonUtil;
import io.lanrara.core.catalog.service.CatalogDisplayService;
import io.lanrara.core.catalog.service.dto.ProductOptionDTO;
import io.lanrara.core.catalog.service.dto.SkuDTO;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.annotation.Resource;

import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.springframework.stereotype.Component;

@Component("rcmProductOptionsVariableExpression")
public class ProductOptionsVariableExpression implements BroadleafVariableExpression {

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Resource(name = "rcmCatalogDisplayService")
    protected CatalogDisplayService catalogDisplayService;

    private static final String EXPRESSION = "product_options";

    @Override
    public String getName() {
        return EXPRESSION;
    }

    /**
     * Returns an empty list when no product has the id.
     */
    public List<ProductOptionDTO> getProductOptions(Long productId) {
        Product product = catalogService.findProductById(productId);
        List<ProductOptionDTO> dtos = new ArrayList<>();
        if (product != null) {
            dtos = catalogDisplayService.getProductOptionDTOsByProduct(product);
        }
        return dtos;
    }

    public String getJsonToProductOptions(Long productId) {
        List<ProductOptionDTO> dtos = getProductOptions(productId);
        try {
            return JsonUtil.getJsonFromObject(dtos);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * This short form leaves out inventory, location and fulfillment filtering.
     */
    public List<SkuDTO> getSellableSkusByProduct(Long productId) {
        return getSellableSkusByProduct(productId, false, null, null);
    }

    /**
     * A null fulfillmentTypeString leaves fulfillmentType null. Otherwise the string is resolved
     * through EnumTypeUtil, with PHYSICAL_SHIP passed as the default argument.
     */
    public List<SkuDTO> getSellableSkusByProduct(Long productId, boolean includeInventory, @Nullable Long locationId, @Nullable String fulfillmentTypeString) {
        FulfillmentType fulfillmentType = null;
        if (fulfillmentTypeString != null) {
            fulfillmentType = (FulfillmentType) EnumTypeUtil.getEnumType(FulfillmentType.class, fulfillmentTypeString, FulfillmentType.PHYSICAL_SHIP);
        }
        Product product = catalogService.findProductById(productId);
        // An unknown product returns an empty list before the display service is called.
        if (product == null) {
            return new ArrayList<>();
        }
        return catalogDisplayService.getSellableSkusByProduct(product, includeInventory, locationId, fulfillmentType);
    }

    /**
     * Unlike the list short form, this JSON short form goes through the overload that includes
     * inventory.
     */
    public String getJsonToSellableSkusByProduct(Long productId) {
        return getJsonToSellableSkusByProduct(productId, null, null);
    }

    public String getJsonToSellableSkusByProduct(Long productId, @Nullable Long locationId, @Nullable String fulfillmentTypeString) {
        // Inventory is always requested here (true), whether or not a location or fulfillment type
        // is given.
        List<SkuDTO> dtos = getSellableSkusByProduct(productId, true, locationId, fulfillmentTypeString);
        try {
            return JsonUtil.getJsonFromObject(dtos);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
