// Stand-in for the framework's offer types: written from how this code calls it.
package org.dalnovan.core.offer.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * How an offer value is applied: a percentage, an amount off, or a fixed price.
 */
public class OfferDiscountType extends EnumType<OfferDiscountType> {

    public static final OfferDiscountType PERCENT_OFF = new OfferDiscountType(10, "PERCENT_OFF", "Percent Off", "Percent off", "global.type.offerDiscountType.percent_off");
    public static final OfferDiscountType AMOUNT_OFF = new OfferDiscountType(20, "AMOUNT_OFF", "Amount Off", "Amount off", "global.type.offerDiscountType.amount_off");
    public static final OfferDiscountType FIX_PRICE = new OfferDiscountType(30, "FIX_PRICE", "Fixed Price", "Fixed price", "global.type.offerDiscountType.fix_price");

    public OfferDiscountType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
