/*
 * Defines the period units a refund restriction can count in, day and month. Each constant carries
 * an order value (10, 20), its code, an English label, a Korean description and a message key.
 */
package io.lanrara.core.payment.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Period unit a refund restriction counts from the payment date.
 */
public class RefundRestrictPeriodType extends EnumType<RefundRestrictPeriodType> {

    public static final RefundRestrictPeriodType DAY = new RefundRestrictPeriodType(10, "DAY", "Day", "일", "global.type.refund.restrict.period.type.day");

    public static final RefundRestrictPeriodType MONTH = new RefundRestrictPeriodType(20, "MONTH", "Month", "월", "global.type.refund.restrict.period.type.month");

    /**
     * The constructor is public, so units beyond these two constants can be created.
     */
    public RefundRestrictPeriodType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
