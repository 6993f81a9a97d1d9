/*
 * Classifies an order by whether it is the customer's first purchase, with a third value for
 * orders that were not classified. Each constant hands its sort order, labels and message key to
 * EnumType.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Whether the order is the first order the customer ever placed.
 */
public class FirstBuyType extends EnumType<FirstBuyType> {

    /**
     * NONE is a separate value from OLDER_BUY, so a test for a first order must compare with
     * FRESH_BUY instead of checking that the value is not OLDER_BUY.
     */
    public static final FirstBuyType NONE = new FirstBuyType(10, "NONE", "None", "판단 안 함", "global.type.first.buy.type.none");

    public static final FirstBuyType FRESH_BUY = new FirstBuyType(20, "FRESH_BUY", "Fresh buy", "첫 구매", "global.type.first.buy.type.fresh.buy");

    public static final FirstBuyType OLDER_BUY = new FirstBuyType(30, "OLDER_BUY", "Older buy", "재구매", "global.type.first.buy.type.older.buy");

    public FirstBuyType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
