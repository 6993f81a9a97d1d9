/*
 * Defines the comparisons a refund restriction can use: greater than, greater than or equal, and
 * less than. Each constant carries an order value (10, 20, 30), a code equal to its field name, an
 * English label, a Korean description and a message key.
 */
package io.lanrara.core.payment.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Comparison a refund restriction applies to the elapsed period.
 */
public class RefundRestrictConditionType extends EnumType<RefundRestrictConditionType> {

    public static final RefundRestrictConditionType GREATER_THAN = new RefundRestrictConditionType(10, "GREATER_THAN", "Greater than", "초과", "global.type.refund.restrict.condition.type.greater.than");

    public static final RefundRestrictConditionType GREATER_THAN_OR_EQUAL = new RefundRestrictConditionType(20, "GREATER_THAN_OR_EQUAL", "Greater than or equal", "이상", "global.type.refund.restrict.condition.type.greater.than.or.equal");

    public static final RefundRestrictConditionType LESS_THAN = new RefundRestrictConditionType(30, "LESS_THAN", "Less than", "미만", "global.type.refund.restrict.condition.type.less.than");

    /**
     * The constructor is public, so conditions beyond these three constants can be created
     * elsewhere.
     */
    public RefundRestrictConditionType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
