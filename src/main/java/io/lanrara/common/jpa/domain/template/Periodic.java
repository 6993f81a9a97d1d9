/*
 * Stores four text parts of a time bucket in the per-instance template values, each mapped to its
 * own nullable column. The getters return what the setters stored, with no parsing and no check
 * that the parts form a valid date.
 */
package io.lanrara.common.jpa.domain.template;

/**
 * Entity template: the hour bucket a statistic row was gathered for, as year, month, day and hour
 * texts.
 */
public interface Periodic {

    /**
     * Being text, these values sort lexically in queries, so an hour of 9 sorts after 10 unless
     * writers pad it to 09.
     */
    @TemplateProperty(name = "periodicYear", column = "PERIODIC_YEAR")
    default String getPeriodicYear() {
        return TemplateValues.get(this, "periodicYear");
    }

    default void setPeriodicYear(String periodicYear) {
        TemplateValues.set(this, "periodicYear", periodicYear);
    }

    @TemplateProperty(name = "periodicMonth", column = "PERIODIC_MONTH")
    default String getPeriodicMonth() {
        return TemplateValues.get(this, "periodicMonth");
    }

    default void setPeriodicMonth(String periodicMonth) {
        TemplateValues.set(this, "periodicMonth", periodicMonth);
    }

    @TemplateProperty(name = "periodicDay", column = "PERIODIC_DAY")
    default String getPeriodicDay() {
        return TemplateValues.get(this, "periodicDay");
    }

    default void setPeriodicDay(String periodicDay) {
        TemplateValues.set(this, "periodicDay", periodicDay);
    }

    @TemplateProperty(name = "periodicHour", column = "PERIODIC_HOUR")
    default String getPeriodicHour() {
        return TemplateValues.get(this, "periodicHour");
    }

    default void setPeriodicHour(String periodicHour) {
        TemplateValues.set(this, "periodicHour", periodicHour);
    }
}
