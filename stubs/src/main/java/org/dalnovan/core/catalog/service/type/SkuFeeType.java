// Stand-in for the framework's catalog types: written from how this code calls it.
package org.dalnovan.core.catalog.service.type;

import io.lanrara.common.enumeration.EnumType;

public class SkuFeeType extends EnumType<SkuFeeType> {

    private static final long serialVersionUID = 1L;

    public static final SkuFeeType FULFILLMENT = new SkuFeeType(1, "FULFILLMENT", "Fulfillment");

    public static final SkuFeeType TAX = new SkuFeeType(2, "TAX", "Tax");

    public static SkuFeeType getInstance(final String type) {
        return EnumType.getInstance(SkuFeeType.class, type);
    }

    public SkuFeeType() {
    }

    public SkuFeeType(int order, String type, String friendlyType) {
        super(order, type, friendlyType, friendlyType, null);
    }
}
