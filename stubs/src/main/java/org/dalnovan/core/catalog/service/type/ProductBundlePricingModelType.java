// Stand-in for the framework's catalog types: written from how this code calls it.
package org.dalnovan.core.catalog.service.type;

import io.lanrara.common.enumeration.EnumType;

public class ProductBundlePricingModelType extends EnumType<ProductBundlePricingModelType> {

    private static final long serialVersionUID = 1L;

    public static final ProductBundlePricingModelType ITEM_SUM = new ProductBundlePricingModelType(1, "ITEM_SUM", "Item Sum");

    public static final ProductBundlePricingModelType BUNDLE = new ProductBundlePricingModelType(2, "BUNDLE", "Bundle");

    public static ProductBundlePricingModelType getInstance(final String type) {
        return EnumType.getInstance(ProductBundlePricingModelType.class, type);
    }

    public ProductBundlePricingModelType() {
    }

    public ProductBundlePricingModelType(int order, String type, String friendlyType) {
        super(order, type, friendlyType, friendlyType, null);
    }
}
