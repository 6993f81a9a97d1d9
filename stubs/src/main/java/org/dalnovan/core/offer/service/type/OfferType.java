// Stand-in for the framework's offer types: written from how this code calls it.
package org.dalnovan.core.offer.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * What an offer discounts: an order item, the order, or a fulfillment group.
 */
public class OfferType extends EnumType<OfferType> {

    public static final OfferType ORDER_ITEM = new OfferType(10, "ORDER_ITEM", "Order Item", "Order item", "global.type.offerType.order_item");
    public static final OfferType ORDER = new OfferType(20, "ORDER", "Order", "Order", "global.type.offerType.order");
    public static final OfferType FULFILLMENT_GROUP = new OfferType(30, "FULFILLMENT_GROUP", "Fulfillment Group", "Fulfillment group", "global.type.offerType.fulfillment_group");

    public OfferType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
