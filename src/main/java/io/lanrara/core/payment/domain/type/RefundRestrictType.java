/*
 * Defines what a refund restriction leads to: a refund to an account, or no refund at all. Each
 * constant carries an order value (10, 20), its code, an English label, a Korean description and a
 * message key.
 */
package io.lanrara.core.payment.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * What a refund restriction leads to when it applies.
 */
public class RefundRestrictType extends EnumType<RefundRestrictType> {

    public static final RefundRestrictType REFUND_ACCOUNT = new RefundRestrictType(10, "REFUND_ACCOUNT", "Refund to account", "계좌 환불", "global.type.refund.restrict.type.refund.account");

    public static final RefundRestrictType NOT_REFUNDABLE = new RefundRestrictType(20, "NOT_REFUNDABLE", "Not refundable", "환불 불가", "global.type.refund.restrict.type.not.refundable");

    /**
     * The constructor is public, so outcomes beyond these two constants can be created.
     */
    public RefundRestrictType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
