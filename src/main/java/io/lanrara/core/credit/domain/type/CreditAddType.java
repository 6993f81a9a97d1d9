/*
 * Defines the five causes a deposit can be recorded with. Each constant passes its order, key,
 * friendly name, Korean description and message key unchanged to EnumType. The key is what a
 * transaction stores as its cause.
 */
package io.lanrara.core.credit.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 크레딧 입금 사유
 */
public class CreditAddType extends EnumType<CreditAddType> {

    public static final CreditAddType DEPOSIT = new CreditAddType(1, "DEPOSIT", "Deposit", "입금", "global.type.credit.add.type.deposit");

    public static final CreditAddType REFUND = new CreditAddType(2, "REFUND", "Refund", "환불", "global.type.credit.add.type.refund");

    public static final CreditAddType REDEEM = new CreditAddType(3, "REDEEM", "Redeem", "기프트카드 전환", "global.type.credit.add.type.redeem");

    public static final CreditAddType VOUCHER = new CreditAddType(4, "VOUCHER", "Voucher", "리워드 적립", "global.type.credit.add.type.voucher");

    public static final CreditAddType SYNC = new CreditAddType(5, "SYNC", "Sync", "외부 동기화", "global.type.credit.add.type.sync");

    public CreditAddType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
