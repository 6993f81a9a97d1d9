// Stand-in for the framework's inventory types: written from how this code calls it.
package org.dalnovan.core.inventory.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * How the availability of a sku is decided: by its quantity, always, or never.
 */
public class InventoryType extends EnumType<InventoryType> {

    private static final long serialVersionUID = 1L;

    public static final InventoryType ALWAYS_AVAILABLE = new InventoryType(1, "ALWAYS_AVAILABLE", "Always Available");
    public static final InventoryType UNAVAILABLE = new InventoryType(2, "UNAVAILABLE", "Unavailable");
    public static final InventoryType CHECK_QUANTITY = new InventoryType(3, "CHECK_QUANTITY", "Check Quantity");

    public static InventoryType getInstance(final String type) {
        return EnumType.getInstance(InventoryType.class, type);
    }

    public InventoryType() {
    }

    public InventoryType(int order, String type, String friendlyType) {
        super(order, type, friendlyType, friendlyType, null);
    }
}
