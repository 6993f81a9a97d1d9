package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Kind of an item line shown in the order view: ordered, cancelled or returned.
 */
public class ItemType extends EnumType<ItemType> {

    /**
     * ORDER is the one kind that ClaimType.getItemType never returns. CANCEL and RETURN come from
     * the claim kinds.
     */
    public static final ItemType ORDER = new ItemType(10, "ORDER", "Order", "주문 상품", "global.type.item.type.order");

    public static final ItemType CANCEL = new ItemType(20, "CANCEL", "Cancel", "취소 상품", "global.type.item.type.cancel");

    public static final ItemType RETURN = new ItemType(30, "RETURN", "Return", "반품 상품", "global.type.item.type.return");

    public ItemType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
