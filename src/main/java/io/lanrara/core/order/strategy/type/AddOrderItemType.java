/*
 * Defines the two ways an item can be added to a cart fulfillment group. Each constant is built
 * from an order value (10, 20), a code equal to its field name, an English label, a Korean
 * description and a message key.
 */
package io.lanrara.core.order.strategy.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * The way an item is added to a fulfillment group of the cart.
 */
public class AddOrderItemType extends EnumType<AddOrderItemType> {

    public static final AddOrderItemType ADD_NON_PICKUP = new AddOrderItemType(10, "ADD_NON_PICKUP", "Add non pickup", "택배 배송 상품 추가", "global.type.add.order.item.type.add.non.pickup");

    public static final AddOrderItemType ADD_PICKUP = new AddOrderItemType(20, "ADD_PICKUP", "Add pickup", "매장 픽업 상품 추가", "global.type.add.order.item.type.add.pickup");

    public AddOrderItemType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
