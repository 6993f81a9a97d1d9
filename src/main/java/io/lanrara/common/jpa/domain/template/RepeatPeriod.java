package io.lanrara.common.jpa.domain.template;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.type.RepeatPeriodType;

import java.time.LocalDateTime;

/**
 * Entity template: a repeating period (its unit, the units per period, the base date and month
 * day periods start on, and the days of grace after a period ends).
 */
public interface RepeatPeriod {

    /**
     * Stored as its type string. type = String.class makes the column a string rather than the
     * enum class.
     */
    @TemplateProperty(name = "repeatPeriodType", column = "REPEAT_PERIOD_TYPE", type = String.class)
    default RepeatPeriodType getRepeatPeriodType() {
        // The explicit <String> fixes the stored value's type, because the lookup takes the raw
        // text.
        return EnumTypeUtil.getEnumType(RepeatPeriodType.class, TemplateValues.<String>get(this, "repeatPeriodType"));
    }

    default void setRepeatPeriodType(RepeatPeriodType repeatPeriodType) {
        TemplateValues.set(this, "repeatPeriodType", EnumTypeUtil.getType(repeatPeriodType));
    }

    @TemplateProperty(name = "repeatPeriod", column = "REPEAT_PERIOD")
    default Integer getRepeatPeriod() {
        return TemplateValues.get(this, "repeatPeriod");
    }

    default void setRepeatPeriod(Integer repeatPeriod) {
        TemplateValues.set(this, "repeatPeriod", repeatPeriod);
    }

    @TemplateProperty(name = "periodBaseDate", column = "PERIOD_BASE_DATE")
    default LocalDateTime getPeriodBaseDate() {
        return TemplateValues.get(this, "periodBaseDate");
    }

    default void setPeriodBaseDate(LocalDateTime periodBaseDate) {
        TemplateValues.set(this, "periodBaseDate", periodBaseDate);
    }

    @TemplateProperty(name = "periodMonthDay", column = "PERIOD_MONTH_DAY")
    default Integer getPeriodMonthDay() {
        return TemplateValues.get(this, "periodMonthDay");
    }

    default void setPeriodMonthDay(Integer periodMonthDay) {
        TemplateValues.set(this, "periodMonthDay", periodMonthDay);
    }

    /**
     * Days of grace after a period ends. The check below does not use it.
     */
    @TemplateProperty(name = "dueDay", column = "DUE_DAY")
    default Integer getDueDay() {
        return TemplateValues.get(this, "dueDay");
    }

    default void setDueDay(Integer dueDay) {
        TemplateValues.set(this, "dueDay", dueDay);
    }

    /**
     * Whether the date is the first day of one of the periods; with no period type every day is.
     */
    default boolean isSuitableDayToRepeatPeriod(LocalDateTime date) {
        RepeatPeriodType type = getRepeatPeriodType();
        // Without a type every day qualifies. A null date qualifies only then.
        if (type == null || date == null) {
            return type == null;
        }
        // Base date, month day and period count may each be null here; what that means is decided
        // by RepeatPeriodType.
        return type.isPeriodStartDay(date, getPeriodBaseDate(), getPeriodMonthDay(), getRepeatPeriod());
    }
}
