/*
 * Supplies the Solr index value for a product's defaultSku.price field. The price starts as the
 * product's sale price and falls back to its retail price. When
 * platform.config.catalog.index.use.lowest.price is on, a non-bundle product with additional SKUs
 * and a discountable default SKU may take a lower additional-SKU price instead. The amount is
 * written as a plain decimal string, and the property flag is resolved once and then cached in a
 * field.
 */
package io.lanrara.core.search.service.solr.index.extension;

import com.google.common.collect.Sets;

import io.lanrara.common.extension.RegisterExtensionHandler;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.locale.domain.Locale;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.util.BLCSystemProperty;
import org.dalnovan.core.catalog.domain.Indexable;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductBundle;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.search.domain.Field;
import org.dalnovan.core.search.domain.solr.FieldType;
import org.dalnovan.core.search.service.solr.index.extension.AbstractSolrIndexServiceExtensionHandler;
import org.dalnovan.core.search.service.solr.index.extension.SolrIndexServiceExtensionHandler;

/**
 * Indexable 의  Price 속성의 값을 처리하기 위한 Handler
 */
@RegisterExtensionHandler(manager = "blSolrIndexServiceExtensionManager", priority = 500)
public class SalePriceSolrIndexServiceExtensionHandler extends AbstractSolrIndexServiceExtensionHandler implements SolrIndexServiceExtensionHandler {

    /**
     * Null until getUseDisplayLowestPrice first runs; after that it caches the resolved property
     * value.
     */
    protected Boolean useDisplayLowestPrice;

    @Override
    public ExtensionResultStatusType addPropertyValues(Indexable indexable, Field field, FieldType fieldType,
                                                       Map<String, Object> values, String propertyName,
                                                       List<Locale> locales)
            throws IllegalAccessException, InvocationTargetException,
            NoSuchMethodException {

        if ((indexable instanceof Product) && (field.getPropertyName().equals("defaultSku.price"))) {
            Product product = (Product) indexable;
            Money salePrice = product.getSalePrice();

            Money price;
            // The sale price wins whenever it is set, even if the retail price is lower.
            if (salePrice != null) {
                price = salePrice;
            } else {
                price = product.getRetailPrice();
            }

            Long productId = product.getId();
            Long skuId = null;


            // All four conditions must hold. For example, with no sale price, a retail price of
            // 20.00 and additional SKUs at 15.00 and 25.00, the indexed price becomes 15.00.
            if (getUseDisplayLowestPrice() && !(product instanceof ProductBundle) && CollectionUtils.isNotEmpty(product.getAdditionalSkus()) && product.getDefaultSku().isDiscountable()) {
                // Loop over all the Skus to see if one of them is actually the cheapest option;
                List<Sku> skus = product.getAdditionalSkus();
                for (Sku sku : skus) {
                    // The default SKU is skipped by reference comparison, and a null starting
                    // price blocks any replacement, so a product with neither sale nor retail
                    // price stays unpriced.
                    if ((sku != product.getDefaultSku()) && price != null && sku.getPrice().lessThan(price)) {
                        price = sku.getPrice();
                        skuId = sku.getId();
                    }
                }
            }
            // Plain notation avoids exponent forms, so an amount of 1E+3 is written as "1000"; a
            // product with neither a sale nor a retail price gets no value.
            if (price != null) {
                values.put("", price.getAmount().toPlainString());
            }

            // HANDLED is returned even when the price was null and nothing was added.
            return ExtensionResultStatusType.HANDLED;
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * 검색 태그를 Solr 필드 값으로 설정
     */
    private void setTags(Map<String, Object> values, String[] searchTags) {
        if (ArrayUtils.isNotEmpty(searchTags)) {
            Set<String> tags = Sets.newHashSet(searchTags);
            values.put("", tags);
        }
    }

    protected Boolean getUseDisplayLowestPrice() {
        if (useDisplayLowestPrice == null) {
            useDisplayLowestPrice = BLCSystemProperty.resolveBooleanSystemProperty("platform.config.catalog.index.use.lowest.price", false);
        }
        return useDisplayLowestPrice;
    }
}
