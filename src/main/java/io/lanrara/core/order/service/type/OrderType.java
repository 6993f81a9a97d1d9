/*
 * Tells an inquiry whether it refers to an ordinary placed order or to an exchange order, with
 * sort order 10 and 20 in the EnumType base.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Kind of order an inquiry can refer to.
 */
public class OrderType extends EnumType<OrderType> {

    public static final OrderType PLACED_ORDER = new OrderType(10, "PLACED_ORDER", "Placed order", "일반 주문", "global.type.order.type.placed.order");

    public static final OrderType EXCHANGE_ORDER = new OrderType(20, "EXCHANGE_ORDER", "Exchange order", "교환 주문", "global.type.order.type.exchange.order");

    public OrderType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
