// Stand-in for the framework's search domain: written from how this code calls it.
package org.dalnovan.core.search.domain;

import io.lanrara.common.enumeration.EnumType;

/**
 * The kind of entity an index field belongs to.
 */
public class FieldEntityType extends EnumType<FieldEntityType> {

    private static final long serialVersionUID = 1L;

    public static final FieldEntityType PRODUCT = new FieldEntityType(1, "PRODUCT", "Product");
    public static final FieldEntityType SKU = new FieldEntityType(2, "SKU", "Sku");
    public static final FieldEntityType CATEGORY = new FieldEntityType(3, "CATEGORY", "Category");

    public static FieldEntityType getInstance(final String type) {
        return EnumType.getInstance(FieldEntityType.class, type);
    }

    public FieldEntityType() {
    }

    public FieldEntityType(int order, String type, String friendlyType) {
        super(order, type, friendlyType, friendlyType, null);
    }
}
