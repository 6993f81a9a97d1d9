/*
 * Defines the four causes a subtraction can be recorded with. Each constant hands its order, key,
 * friendly name, Korean description and message key to EnumType.
 */
package io.lanrara.core.credit.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 크레딧 차감 사유
 */
public class CreditSubtractType extends EnumType<CreditSubtractType> {

    public static final CreditSubtractType PURCHASE = new CreditSubtractType(1, "PURCHASE", "Purchase", "구매", "global.type.credit.subtract.type.purchase");

    /**
     * The REDEEM and SYNC keys also exist in CreditAddType. A transaction's cause therefore has to
     * be read together with its process type to know which list it came from.
     */
    public static final CreditSubtractType REDEEM = new CreditSubtractType(2, "REDEEM", "Redeem", "기프트카드 전환", "global.type.credit.subtract.type.redeem");

    public static final CreditSubtractType WITHDRAW = new CreditSubtractType(3, "WITHDRAW", "Withdraw", "회수", "global.type.credit.subtract.type.withdraw");

    public static final CreditSubtractType SYNC = new CreditSubtractType(4, "SYNC", "Sync", "외부 동기화", "global.type.credit.subtract.type.sync");

    public CreditSubtractType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
