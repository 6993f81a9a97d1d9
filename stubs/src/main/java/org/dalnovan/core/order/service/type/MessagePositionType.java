// Stand-in for the framework's order types: written from how this code calls it.
package org.dalnovan.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Where a validation message belongs on the page.
 */
public class MessagePositionType extends EnumType<MessagePositionType> {

    public static final MessagePositionType PRODUCT_OPTION = new MessagePositionType(10, "PRODUCT_OPTION", "Product Option", "Product option", "global.type.messagePositionType.product_option");
    public static final MessagePositionType ORDER_ITEM = new MessagePositionType(20, "ORDER_ITEM", "Order Item", "Order item", "global.type.messagePositionType.order_item");
    public static final MessagePositionType CART = new MessagePositionType(30, "CART", "Cart", "Cart", "global.type.messagePositionType.cart");

    public MessagePositionType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
