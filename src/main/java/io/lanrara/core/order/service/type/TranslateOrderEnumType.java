/*
 * Chooses how the order view groups order items: the default grouping, or one group for each
 * fulfillment location. Each constant hands its sort order, labels and message key to the EnumType
 * base.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * How the order view groups the order items.
 */
public class TranslateOrderEnumType extends EnumType<TranslateOrderEnumType> {

    public static final TranslateOrderEnumType DEFAULT = new TranslateOrderEnumType(10, "DEFAULT", "Default", "기본", "global.type.translate.order.type.default");

    /**
     * Selecting this groups lines by the location they ship from, not by the default grouping.
     */
    public static final TranslateOrderEnumType PER_FULFILLMENT_LOCATION = new TranslateOrderEnumType(20, "PER_FULFILLMENT_LOCATION", "Per fulfillment location", "출고지별", "global.type.translate.order.type.per.fulfillment.location");

    public TranslateOrderEnumType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
