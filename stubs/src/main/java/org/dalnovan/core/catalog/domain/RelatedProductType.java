// Stand-in for the framework's catalog types: written from how this code calls it.
package org.dalnovan.core.catalog.domain;

import io.lanrara.common.enumeration.EnumType;

/**
 * How a related product is shown next to a product or category.
 */
public class RelatedProductType extends EnumType<RelatedProductType> {

    private static final long serialVersionUID = 1L;

    public static final RelatedProductType FEATURED = new RelatedProductType(1, "FEATURED", "Featured");
    public static final RelatedProductType CROSS_SALE = new RelatedProductType(2, "CROSS_SALE", "Cross sale");
    public static final RelatedProductType UP_SALE = new RelatedProductType(3, "UP_SALE", "Up sale");

    public static RelatedProductType getInstance(final String type) {
        return EnumType.getInstance(RelatedProductType.class, type);
    }

    public RelatedProductType() {
    }

    public RelatedProductType(int order, String type, String friendlyType) {
        super(order, type, friendlyType, friendlyType, null);
    }
}
