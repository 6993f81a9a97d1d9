/*
 * Defines the three kinds of operation a credit request can name toward an outside credit system.
 * CreditSyncManager only logs this value while it carries the request on internally.
 */
package io.lanrara.core.credit.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 외부 크레딧 시스템과 동기화할 때의 동작 유형
 */
public class CreditSyncType extends EnumType<CreditSyncType> {

    public static final CreditSyncType DEPOSIT = new CreditSyncType(1, "DEPOSIT", "Deposit", "입금", "global.type.credit.sync.type.deposit");

    public static final CreditSyncType SUBTRACT = new CreditSyncType(2, "SUBTRACT", "Subtract", "차감", "global.type.credit.sync.type.subtract");

    public static final CreditSyncType REDEEM = new CreditSyncType(3, "REDEEM", "Redeem", "기프트카드 전환", "global.type.credit.sync.type.redeem");

    public CreditSyncType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
