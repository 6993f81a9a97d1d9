/*
 * Records the condition a returned item was found in when it was inspected, and ties each
 * condition to the ResponsibilityType it implies. Callers get the responsible party through
 * getResponsibilityType and, through that, whether the buyer is at fault and so pays the return
 * fulfillment fee.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * The state a returned item was found in when it was received and inspected, with the party that
 * this state makes responsible for the return.
 */
public class ReturnItemStatusType extends EnumType<ReturnItemStatusType> {

    /**
     * Change of mind and damage done by the customer both put the responsibility on the customer,
     * so the buyer bears the return fee.
     */
    public static final ReturnItemStatusType CHANGE_OF_MIND = new ReturnItemStatusType(10, "CHANGE_OF_MIND", "Change of mind", "단순 변심", "global.type.return.item.status.type.change.of.mind", ResponsibilityType.CUSTOMER);

    public static final ReturnItemStatusType DAMAGED_BY_CUSTOMER = new ReturnItemStatusType(20, "DAMAGED_BY_CUSTOMER", "Damaged by customer", "고객 과실 훼손", "global.type.return.item.status.type.damaged.by.customer", ResponsibilityType.CUSTOMER);

    /**
     * A defective item or a wrong delivery puts the responsibility on the seller.
     */
    public static final ReturnItemStatusType DEFECTIVE = new ReturnItemStatusType(30, "DEFECTIVE", "Defective", "상품 불량", "global.type.return.item.status.type.defective", ResponsibilityType.SELLER);

    public static final ReturnItemStatusType WRONG_DELIVERY = new ReturnItemStatusType(40, "WRONG_DELIVERY", "Wrong delivery", "오배송", "global.type.return.item.status.type.wrong.delivery", ResponsibilityType.SELLER);

    /**
     * UNDETERMINED maps to AMBIGUITY, which counts as not the buyer's fault until the
     * responsibility is decided.
     */
    public static final ReturnItemStatusType UNDETERMINED = new ReturnItemStatusType(50, "UNDETERMINED", "Undetermined", "판단 보류", "global.type.return.item.status.type.undetermined", ResponsibilityType.AMBIGUITY);

    private ResponsibilityType responsibilityType;

    public ReturnItemStatusType(int order, String type, String friendlyType, String description, String messageKey, ResponsibilityType responsibilityType) {
        super(order, type, friendlyType, description, messageKey);
        this.responsibilityType = responsibilityType;
    }

    /**
     * For example, DEFECTIVE gives SELLER, and SELLER.isBuyerFault() is false.
     */
    public ResponsibilityType getResponsibilityType() {
        return responsibilityType;
    }
}
