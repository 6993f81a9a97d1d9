/*
 * A template expression registered as "product_option_value" that turns product option values into
 * ProductOptionValueDTO data. One path looks up a single value by id through the catalog service,
 * builds a DTO from it and serializes that DTO to JSON. The other two paths go the other way and
 * parse a JSON array of DTOs, taken either from an order item's SKU option value or from a given
 * string. Failures are turned into null or an empty list instead of being thrown.
 */
package io.lanrara.core.catalog.web.expression;

import io.lanrara.common.util.JsonUtil;
import io.lanrara.core.catalog.service.dto.ProductOptionValueDTO;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.core.catalog.domain.ProductOptionValue;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.order.domain.BundleOrderItem;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.OrderItemService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ProductOptionValueVariableExpression implements BroadleafVariableExpression {

    private static final Logger log = LoggerFactory.getLogger(ProductOptionValueVariableExpression.class);

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;
    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    /**
     * This is the name under which templates reach these methods.
     */
    private static final String EXPRESSION = "product_option_value";

    @Override
    public String getName() {
        return EXPRESSION;
    }

    /**
     * Returns null when no option value has the id and also when serialization fails. In the
     * second case only a warning without the exception is logged.
     */
    public String getProductOptionValue(Long productOptionValueId) {
        String returnJson = null;
        ProductOptionValue productOptionValue = catalogService.findProductOptionValueById(productOptionValueId);
        if (productOptionValue != null) {
            // The DTO records the option value together with the id of its parent option, and its
            // price adjustment may be null.
            ProductOptionValueDTO dto = ProductOptionValueDTO
                    .builder()
                    .productOptionId(productOptionValue.getProductOption().getId())
                    .productOptionValueId(productOptionValue.getId())
                    .value(productOptionValue.getAttributeValue())
                    .rawValue(productOptionValue.getRawAttributeValue())
                    .friendlyName(productOptionValue.getFriendlyName())
                    .priceAdjustment(getPriceAdjustment(productOptionValue))
                    .build();
            try {
                returnJson = JsonUtil.getJsonFromObject(dto);
            } catch (Exception ex) {
                log.warn("There was a problem writing the product option value to JSON");
            }
        }
        return returnJson;
    }

    /**
     * The result starts as an empty list and is returned unchanged when the order item is not
     * found or when parsing throws an IOException.
     */
    public List<ProductOptionValueDTO> getProductOptionValueByOrderItem(Long orderItemId) {
        OrderItem orderItem = orderItemService.readOrderItemById(orderItemId);
        List<ProductOptionValueDTO> productOptionValues = new ArrayList<>();
        String json = null;
        // Only discrete and bundle items supply JSON. For any other order item type json stays
        // null and is still passed to the parser.
        if (orderItem != null) {
            if (orderItem instanceof DiscreteOrderItem) {
                json = ((DiscreteOrderItem) orderItem).getSkuOptionValue();
            } else if (orderItem instanceof BundleOrderItem) {
                json = ((BundleOrderItem) orderItem).getSkuOptionValue();
            }
            try {
                // The parsed list replaces the empty starting list.
                productOptionValues = JsonUtil.getObjectFromJson(json, productOptionValues);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return productOptionValues;
    }

    /**
     * Returns the money amount of the adjustment, or null when the option value has none.
     */
    private BigDecimal getPriceAdjustment(ProductOptionValue productOptionValue) {
        return productOptionValue.getPriceAdjustment() != null ? productOptionValue.getPriceAdjustment().getAmount() : null;
    }

    /**
     * Malformed JSON is ignored on purpose, so callers get an empty list instead of an error.
     */
    public List<ProductOptionValueDTO> getProductOptionValueByJson(String json) {
        List<ProductOptionValueDTO> result = new ArrayList<>();
        try {
            result = JsonUtil.getObjectFromJson(json, result);
        } catch (IOException e) {
            // do nothing
        }
        return result;
    }
}
