/*
 * Defines the two process types a credit transaction can have. Their keys, ADD and SUBTRACT, are
 * the strings a transaction stores to tell a deposit from a subtraction of its amount.
 */
package io.lanrara.core.credit.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 크레딧 거래 처리 유형: 입금(ADD) 또는 차감(SUBTRACT)
 */
public class CreditProcessType extends EnumType<CreditProcessType> {

    public static final CreditProcessType ADD = new CreditProcessType(1, "ADD", "Deposit", "입금", "global.type.credit.process.type.add");

    public static final CreditProcessType SUBTRACT = new CreditProcessType(2, "SUBTRACT", "Subtract", "차감", "global.type.credit.process.type.subtract");

    public CreditProcessType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
