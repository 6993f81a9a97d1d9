package io.lanrara.core.credit.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 적립 계정 유형
 * <p>
 * assignCustomer 가 true 인 유형은 고객에게 할당되는 계정이고, false 인 유형(기프트카드 등)은 소유자 없이 발급된다.
 */
public class CreditType extends EnumType<CreditType> {

    /**
     * 고객 적립금
     */
    public static final CreditType CUSTOMER_CREDIT = new CreditType(1, "CUSTOMER_CREDIT", "Customer Credit", "고객 적립금", "global.type.credit.type.customer.credit", true);

    /**
     * 기프트 카드
     */
    public static final CreditType GIFT_CARD = new CreditType(2, "GIFT_CARD", "Gift Card", "기프트 카드", "global.type.credit.type.gift.card", false);

    /**
     * Fixed per type, not per credit. A credit whose type has this false has no owner, so its
     * getCustomer may be null.
     */
    private final boolean assignCustomer;

    public CreditType(int order, String type, String friendlyType, String description, String messageKey, boolean assignCustomer) {
        super(order, type, friendlyType, description, messageKey);
        this.assignCustomer = assignCustomer;
    }

    public boolean isAssignCustomer() {
        return assignCustomer;
    }
}
