// Stand-in for the framework's catalog types: written from how this code calls it.
package org.dalnovan.core.catalog.service.type;

import io.lanrara.common.enumeration.EnumType;

public class ProductType extends EnumType<ProductType> {

    private static final long serialVersionUID = 1L;

    public static final ProductType PRODUCT = new ProductType(1, "PRODUCT", "Product");

    public static final ProductType BUNDLE = new ProductType(2, "BUNDLE", "Bundle");

    public static ProductType getInstance(final String type) {
        return EnumType.getInstance(ProductType.class, type);
    }

    public ProductType() {
    }

    public ProductType(int order, String type, String friendlyType) {
        super(order, type, friendlyType, friendlyType, null);
    }
}
