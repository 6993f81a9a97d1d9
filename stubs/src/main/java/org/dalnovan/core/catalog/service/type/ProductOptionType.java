// Stand-in for the framework's catalog types: written from how this code calls it.
package org.dalnovan.core.catalog.service.type;

import io.lanrara.common.enumeration.EnumType;

public class ProductOptionType extends EnumType<ProductOptionType> {

    private static final long serialVersionUID = 1L;

    public static final ProductOptionType TEXT = new ProductOptionType(1, "TEXT", "Text");

    public static final ProductOptionType SELECT = new ProductOptionType(2, "SELECT", "Select");

    public static final ProductOptionType COLOR = new ProductOptionType(3, "COLOR", "Color");

    public static final ProductOptionType SIZE = new ProductOptionType(4, "SIZE", "Size");

    public static final ProductOptionType BOOLEAN = new ProductOptionType(5, "BOOLEAN", "Boolean");

    public static final ProductOptionType DATE = new ProductOptionType(6, "DATE", "Date");

    public static final ProductOptionType DECIMAL = new ProductOptionType(7, "DECIMAL", "Decimal");

    public static final ProductOptionType DOUBLE = new ProductOptionType(8, "DOUBLE", "Double");

    public static final ProductOptionType INTEGER = new ProductOptionType(9, "INTEGER", "Integer");

    public static final ProductOptionType INPUT = new ProductOptionType(10, "INPUT", "Input");

    public static ProductOptionType getInstance(final String type) {
        return EnumType.getInstance(ProductOptionType.class, type);
    }

    public ProductOptionType() {
    }

    public ProductOptionType(int order, String type, String friendlyType) {
        super(order, type, friendlyType, friendlyType, null);
    }
}
