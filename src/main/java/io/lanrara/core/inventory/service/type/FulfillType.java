/*
 * Two record kinds for stock leaving inventory, each carrying a display order, code, English name,
 * Korean label and message key.
 */
package io.lanrara.core.inventory.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 재고 출고 기록의 유형
 */
public class FulfillType extends EnumType<FulfillType> {

    public static final FulfillType FULFILLED = new FulfillType(1, "FULFILLED", "Fulfilled", "출고", "global.type.inventory.fulfill.type.fulfilled");

    public static final FulfillType DELIVERED = new FulfillType(2, "DELIVERED", "Delivered", "배송", "global.type.inventory.fulfill.type.delivered");

    /**
     * Public, so more kinds can be declared outside this class.
     */
    public FulfillType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
