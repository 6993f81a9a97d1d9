package io.lanrara.common.jpa.domain.template;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.type.LimitTimePeriodType;

import java.time.LocalDateTime;

/**
 * Entity template: how a reward is given. repeatable: may be given again to the same customer
 * (unset: yes); when not, repeatTimePeriodType and repeatDifference give the window in which it is
 * given once (no period: once ever). availableDays: how many days what is given stays available
 * (unset: no limit). A marketing message goes with it.
 */
public interface RewardConfiguration extends MarketingMessage {

    @TemplateProperty(name = "repeatable", column = "REPEATABLE")
    default Boolean getRepeatable() {
        return TemplateValues.get(this, "repeatable");
    }

    default void setRepeatable(Boolean repeatable) {
        TemplateValues.set(this, "repeatable", repeatable);
    }

    /**
     * An unset flag counts as repeatable, so nothing is limited until repeatable is set to false.
     */
    default boolean isRepeatable() {
        Boolean repeatable = getRepeatable();
        return repeatable == null || repeatable;
    }

    @TemplateProperty(name = "repeatTimePeriodType", column = "REPEAT_TIME_PERIOD_TYPE", type = String.class)
    default LimitTimePeriodType getRepeatTimePeriodType() {
        return EnumTypeUtil.getEnumType(LimitTimePeriodType.class, TemplateValues.<String>get(this, "repeatTimePeriodType"));
    }

    default void setRepeatTimePeriodType(LimitTimePeriodType repeatTimePeriodType) {
        TemplateValues.set(this, "repeatTimePeriodType", EnumTypeUtil.getType(repeatTimePeriodType));
    }

    @TemplateProperty(name = "repeatDifference", column = "REPEAT_DIFFERENCE")
    default Integer getRepeatDifference() {
        return TemplateValues.get(this, "repeatDifference");
    }

    default void setRepeatDifference(Integer repeatDifference) {
        TemplateValues.set(this, "repeatDifference", repeatDifference);
    }

    @TemplateProperty(name = "availableDays", column = "AVAILABLE_DAYS")
    default Integer getAvailableDays() {
        return TemplateValues.get(this, "availableDays");
    }

    default void setAvailableDays(Integer availableDays) {
        TemplateValues.set(this, "availableDays", availableDays);
    }

    /**
     * Since when an earlier grant blocks a new one: null for a repeatable reward, the start of
     * the current window, or the earliest time when it is given once ever.
     */
    default LocalDateTime getPreviousPeriodStartedAt() {
        // A repeatable reward is never blocked by an earlier grant.
        if (isRepeatable()) {
            return null;
        }
        LimitTimePeriodType type = getRepeatTimePeriodType();
        // With no period type, any earlier grant at all blocks a new one, so the window starts at
        // LocalDateTime.MIN.
        if (type == null) {
            return LocalDateTime.MIN;
        }
        // A null difference is passed on as null; its meaning rests with LimitTimePeriodType.
        Integer difference = getRepeatDifference();
        return type.getPreviousPeriodStartedAt(difference == null ? null : difference.longValue());
    }

    /**
     * The end of what is given at availableAt: the end of the day availableDays later, or null
     * without a limit.
     */
    default LocalDateTime getLimitedAvailableUntil(LocalDateTime availableAt) {
        Integer days = getAvailableDays();
        // Without a day count or a start there is no end: the grant stays available without limit.
        if (days == null || availableAt == null) {
            return null;
        }
        // Rounded up to the end of the day. A start at 10:00 with 3 days ends at the end of the
        // day three days later, not at 10:00. With 0 days it ends the same day; a negative count
        // lands before availableAt.
        return LocalDateTimeUtil.getEndOfDay(availableAt.plusDays(days));
    }
}
