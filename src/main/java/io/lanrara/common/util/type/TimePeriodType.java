/*
 * Four periods (hour, day, month, year), each tied to a ChronoUnit; truncate maps a time to the
 * moment its period begins, so times in the same period truncate to the same value.
 */
package io.lanrara.common.util.type;

import io.lanrara.common.enumeration.EnumType;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

/**
 * Time periods: hour, day, month, year.
 */
public class TimePeriodType extends EnumType<TimePeriodType> {

    public static final TimePeriodType HOUR = new TimePeriodType(100, "HOUR", "Hour", "시간", ChronoUnit.HOURS);
    public static final TimePeriodType DAY = new TimePeriodType(200, "DAY", "Day", "일", ChronoUnit.DAYS);
    public static final TimePeriodType MONTH = new TimePeriodType(300, "MONTH", "Month", "월", ChronoUnit.MONTHS);
    public static final TimePeriodType YEAR = new TimePeriodType(400, "YEAR", "Year", "년", ChronoUnit.YEARS);

    protected ChronoUnit unit;

    public TimePeriodType(int order, String type, String friendlyType, String description, ChronoUnit unit) {
        super(order, type, friendlyType, description, "global.type.time.period.type." + type.toLowerCase());
        this.unit = unit;
    }

    public ChronoUnit getUnit() {
        return unit;
    }

    /**
     * The start of the period the time falls in.
     */
    public LocalDateTime truncate(LocalDateTime time) {
        // Months and years are built by hand because LocalDateTime.truncatedTo rejects units
        // longer than a day; e.g. 14:35:10 becomes 14:00 for HOUR and midnight of the first of
        // that month for MONTH.
        switch (unit) {
            case HOURS:
                return time.truncatedTo(ChronoUnit.HOURS);
            case DAYS:
                return time.truncatedTo(ChronoUnit.DAYS);
            case MONTHS:
                return time.toLocalDate().withDayOfMonth(1).atStartOfDay();
            // Reached for YEARS, and for any other unit the public constructor is given, yielding
            // midnight of the year's first day.
            default:
                return time.toLocalDate().withDayOfYear(1).atStartOfDay();
        }
    }
}
