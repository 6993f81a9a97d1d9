package io.lanrara.crm.rewardtemplate.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * How often a reward template rewards one customer: on every event, once per repeat period, or
 * only once.
 */
public class RewardTemplateRepeatableType extends EnumType<RewardTemplateRepeatableType> {

    private static final long serialVersionUID = 1L;

    public static final RewardTemplateRepeatableType ALWAYS = new RewardTemplateRepeatableType(100, "ALWAYS", "Always", "항상", "always");
    /**
     * A second reward within the same period is refused with EXCEED_PERIODIC_COUNT.
     */
    public static final RewardTemplateRepeatableType PERIODIC = new RewardTemplateRepeatableType(200, "PERIODIC", "Once a period", "기간별 1회", "periodic");
    /**
     * NEVER refers to repeating: the template still rewards a customer once.
     */
    public static final RewardTemplateRepeatableType NEVER = new RewardTemplateRepeatableType(300, "NEVER", "Only once", "1회", "never");

    public RewardTemplateRepeatableType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
