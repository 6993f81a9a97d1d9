package io.lanrara.crm.reward.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * What a reward gives: credit, an assignable offer, or a code of an offer code generator.
 */
public class RewardType extends EnumType<RewardType> {

    private static final long serialVersionUID = 1L;

    /**
     * Each type relies on its own Reward field: credit type and amount for ASSIGN_CREDIT, the
     * assignable offer for ASSIGN_OFFER, the offer code generator for OFFER_CODE.
     */
    public static final RewardType ASSIGN_CREDIT = new RewardType(100, "ASSIGN_CREDIT", "Assign credit", "적립금 지급", "assign.credit");
    public static final RewardType ASSIGN_OFFER = new RewardType(200, "ASSIGN_OFFER", "Assign offer", "쿠폰 발급", "assign.offer");
    public static final RewardType OFFER_CODE = new RewardType(300, "OFFER_CODE", "Offer code", "쿠폰 코드 발급", "offer.code");

    public RewardType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
