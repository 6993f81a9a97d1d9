package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Kind of a claim against a placed order. Each kind names the item type its claimed lines take in
 * the order view.
 */
public class ClaimType extends EnumType<ClaimType> {

    /**
     * The item type is fixed per claim kind: cancelled lines show as ItemType.CANCEL and returned
     * lines as ItemType.RETURN. No claim kind yields ItemType.ORDER.
     */
    public static final ClaimType CANCEL = new ClaimType(10, "CANCEL", "Cancel", "취소", "global.type.claim.type.cancel", ItemType.CANCEL);

    public static final ClaimType RETURN = new ClaimType(20, "RETURN", "Return", "반품", "global.type.claim.type.return", ItemType.RETURN);

    private ItemType itemType;

    public ClaimType(int order, String type, String friendlyType, String description, String messageKey, ItemType itemType) {
        super(order, type, friendlyType, description, messageKey);
        this.itemType = itemType;
    }

    public ItemType getItemType() {
        return itemType;
    }
}
