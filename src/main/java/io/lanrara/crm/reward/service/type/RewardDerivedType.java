package io.lanrara.crm.reward.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Where a queued reward comes from. Only a universal type may be requested directly through the
 * reward service; the others are queued by their own processes (ranks, reward templates).
 */
public class RewardDerivedType extends EnumType<RewardDerivedType> {

    private static final long serialVersionUID = 1L;

    /**
     * Only CUSTOM passes true for universalType; rank and reward template rewards are queued by
     * their own processes.
     */
    public static final RewardDerivedType CUSTOM = new RewardDerivedType(100, "CUSTOM", "Custom", "직접 지급", "custom", true);
    public static final RewardDerivedType CUSTOMER_RANK = new RewardDerivedType(200, "CUSTOMER_RANK", "Customer rank", "고객 등급", "customer.rank", false);
    public static final RewardDerivedType REWARD_TEMPLATE = new RewardDerivedType(300, "REWARD_TEMPLATE", "Reward template", "보상 템플릿", "reward.template", false);

    protected boolean universalType;

    public RewardDerivedType(int order, String type, String friendlyType, String description, String messageKey, boolean universalType) {
        super(order, type, friendlyType, description, messageKey);
        this.universalType = universalType;
    }

    /**
     * False means a direct request is refused with REWARD_DERIVED_TYPE_IS_NOT_UNIVERSAL.
     */
    public boolean isUniversalType() {
        return universalType;
    }
}
