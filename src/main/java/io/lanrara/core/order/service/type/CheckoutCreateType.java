/*
 * Lists how a checkout order is created: from the cart, by buying a product directly, or as an
 * exchange order. Each constant passes a sort order, type code, friendly type, description and
 * message key to the shared EnumType base.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * How a checkout order came to be: from the cart or straight from a product.
 */
public class CheckoutCreateType extends EnumType<CheckoutCreateType> {

    public static final CheckoutCreateType CART = new CheckoutCreateType(10, "CART", "Cart", "장바구니 주문", "global.type.checkout.create.type.cart");

    public static final CheckoutCreateType DIRECT = new CheckoutCreateType(20, "DIRECT", "Direct", "바로 구매", "global.type.checkout.create.type.direct");

    /**
     * EXCHANGE is a third source next to the cart and a direct purchase, ordered last at 30.
     */
    public static final CheckoutCreateType EXCHANGE = new CheckoutCreateType(30, "EXCHANGE", "Exchange", "교환 주문", "global.type.checkout.create.type.exchange");

    public CheckoutCreateType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
