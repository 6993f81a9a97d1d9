// Stand-in for the framework's catalog types: written from how this code calls it.
package org.dalnovan.core.catalog.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * When a product option is validated. A lower rank is an earlier stage: options whose rank is not
 * above ADD_ITEM are validated when the item is added.
 */
public class ProductOptionValidationStrategyType extends EnumType<ProductOptionValidationStrategyType> {

    private static final long serialVersionUID = 1L;

    public static final ProductOptionValidationStrategyType ADD_ITEM = new ProductOptionValidationStrategyType("ADD_ITEM", "Add Item", 1000);
    public static final ProductOptionValidationStrategyType SUBMIT_ORDER = new ProductOptionValidationStrategyType("SUBMIT_ORDER", "Submit Order", 2000);
    public static final ProductOptionValidationStrategyType NONE = new ProductOptionValidationStrategyType("NONE", "None", 3000);

    public static ProductOptionValidationStrategyType getInstance(final String type) {
        return EnumType.getInstance(ProductOptionValidationStrategyType.class, type);
    }

    protected int rank;

    public ProductOptionValidationStrategyType() {
    }

    public ProductOptionValidationStrategyType(String type, String friendlyType, int rank) {
        super(rank, type, friendlyType, friendlyType, null);
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }
}
