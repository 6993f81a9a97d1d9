package io.lanrara.common.util.type;

import io.lanrara.common.enumeration.EnumType;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

/**
 * Windows that limit how often something repeats. THIS_* windows start at the beginning of the
 * current day, month or year; the per-unit windows (HOURS, DAYS, MONTHS, YEARS) reach back the
 * given number of units from now.
 */
public class LimitTimePeriodType extends EnumType<LimitTimePeriodType> {

    public static final LimitTimePeriodType TODAY = new LimitTimePeriodType(100, "TODAY", "Today", "오늘", null);
    public static final LimitTimePeriodType THIS_MONTH = new LimitTimePeriodType(200, "THIS_MONTH", "This month", "이번 달", null);
    public static final LimitTimePeriodType THIS_YEAR = new LimitTimePeriodType(300, "THIS_YEAR", "This year", "올해", null);
    public static final LimitTimePeriodType HOURS = new LimitTimePeriodType(400, "HOURS", "Hours", "시간 단위", ChronoUnit.HOURS);
    public static final LimitTimePeriodType DAYS = new LimitTimePeriodType(500, "DAYS", "Days", "일 단위", ChronoUnit.DAYS);
    public static final LimitTimePeriodType MONTHS = new LimitTimePeriodType(600, "MONTHS", "Months", "월 단위", ChronoUnit.MONTHS);
    public static final LimitTimePeriodType YEARS = new LimitTimePeriodType(700, "YEARS", "Years", "년 단위", ChronoUnit.YEARS);

    protected ChronoUnit unit;

    public LimitTimePeriodType(int order, String type, String friendlyType, String description, ChronoUnit unit) {
        super(order, type, friendlyType, description, "global.type.limit.time.period.type." + type.toLowerCase());
        this.unit = unit;
    }

    /**
     * When the current window started. For the per-unit types the difference is the number of
     * units (null or less than 1 counts as 1).
     */
    public LocalDateTime getPreviousPeriodStartedAt(Long difference) {
        // now is read once, so every branch works from the same moment in the system default zone.
        LocalDateTime now = LocalDateTime.now();
        // Only the THIS_*-style types have no unit and use calendar starts.
        if (unit == null) {
            LocalDate today = now.toLocalDate();
            // Types are compared by their type code, not by identity.
            if (TODAY.getType().equals(getType())) {
                return today.atStartOfDay();
            }
            if (THIS_YEAR.getType().equals(getType())) {
                return today.withDayOfYear(1).atStartOfDay();
            }
            // THIS_MONTH, and any other type without a unit, starts on day 1 of the month.
            return today.withDayOfMonth(1).atStartOfDay();
        }
        // DAYS with 3 reaches back three days. A null difference or one below 1 reaches back one
        // unit.
        long amount = difference == null || difference < 1 ? 1 : difference;
        // Going back by MONTHS from day 31 lands on the last day of the shorter month.
        return now.minus(amount, unit);
    }
}
