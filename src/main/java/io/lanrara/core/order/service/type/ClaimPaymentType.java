package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Direction of a claim payment: money given back to the customer or charged to the customer.
 */
public class ClaimPaymentType extends EnumType<ClaimPaymentType> {

    /**
     * Only two directions exist: money goes back to the customer or is charged to the customer.
     */
    public static final ClaimPaymentType REFUNDED = new ClaimPaymentType(10, "REFUNDED", "Refunded", "환불", "global.type.claim.payment.type.refunded");

    public static final ClaimPaymentType CHARGED = new ClaimPaymentType(20, "CHARGED", "Charged", "추가 결제", "global.type.claim.payment.type.charged");

    public ClaimPaymentType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
