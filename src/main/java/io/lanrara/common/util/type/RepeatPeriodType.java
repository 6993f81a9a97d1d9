package io.lanrara.common.util.type;

import io.lanrara.common.enumeration.EnumType;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;

/**
 * Unit of a repeating period (days, weeks, months, years). Periods start at a base date and
 * follow each other every repeatPeriod units; for months and years a month day may fix the day
 * the periods start on.
 */
public class RepeatPeriodType extends EnumType<RepeatPeriodType> {

    /**
     * Each constant maps to the ChronoUnit that getPeriodStart steps with, so DAYS with a repeat
     * of 7 behaves like WEEKS with a repeat of 1.
     */
    public static final RepeatPeriodType DAYS = new RepeatPeriodType(100, "DAYS", "Days", "일 단위", ChronoUnit.DAYS);
    public static final RepeatPeriodType WEEKS = new RepeatPeriodType(200, "WEEKS", "Weeks", "주 단위", ChronoUnit.WEEKS);
    public static final RepeatPeriodType MONTHS = new RepeatPeriodType(300, "MONTHS", "Months", "월 단위", ChronoUnit.MONTHS);
    public static final RepeatPeriodType YEARS = new RepeatPeriodType(400, "YEARS", "Years", "년 단위", ChronoUnit.YEARS);

    protected ChronoUnit unit;

    public RepeatPeriodType(int order, String type, String friendlyType, String description, ChronoUnit unit) {
        super(order, type, friendlyType, description, "global.type.repeat.period.type." + type.toLowerCase());
        this.unit = unit;
    }

    public ChronoUnit getUnit() {
        return unit;
    }

    /**
     * The start of the period the time falls in. base: the start of the first period (null: the
     * last ranking date, else the time itself); monthDay: for months and years, the day of month
     * periods start on; repeatPeriod: units per period (null or below 1: 1).
     */
    public LocalDate getPeriodStart(LocalDateTime time, LocalDateTime base, Integer monthDay, Integer repeatPeriod) {
        // With no base the start is the time's own day, so the time's day itself is returned.
        LocalDate start = (base == null ? time : base).toLocalDate();
        // The month day counts only for month and year units and is clamped to the base month's
        // length, e.g. 31 in February 2023 gives the 28th.
        if (monthDay != null && monthDay > 0 && (unit == ChronoUnit.MONTHS || unit == ChronoUnit.YEARS)) {
            start = start.withDayOfMonth(Math.min(monthDay, start.lengthOfMonth()));
        }
        // A null, zero or negative repeat counts as one unit.
        long step = repeatPeriod == null || repeatPeriod < 1 ? 1 : repeatPeriod;
        LocalDate day = time.toLocalDate();
        // A time before the first period gets the first start, not an earlier one.
        if (day.isBefore(start)) {
            return start;
        }
        // First estimate of whole periods. Example: DAYS, base Jan 1, step 7, time Jan 20 gives 19
        // / 7 = 2, so Jan 15.
        long periods = unit.between(start, day) / step;
        LocalDate periodStart = start.plus(periods * step, unit);
        // Steps on while the next start is on or before the day, so the result is the last start
        // not after it.
        while (start.plus((periods + 1) * step, unit).compareTo(day) <= 0) {
            periods++;
            periodStart = start.plus(periods * step, unit);
        }
        return periodStart;
    }

    /**
     * Until when something granted at availableAt lasts: the end of the day before the next
     * period starts, plus dueDay days.
     */
    public LocalDateTime getSuitableAvailableUntil(LocalDateTime availableAt, LocalDateTime lastRankingDate, LocalDateTime periodBaseDate,
                                                   Integer periodMonthDay, Integer repeatPeriod, Integer dueDay) {
        // An explicit base date wins over the last ranking date.
        LocalDateTime base = periodBaseDate != null ? periodBaseDate : lastRankingDate;
        long step = repeatPeriod == null || repeatPeriod < 1 ? 1 : repeatPeriod;
        LocalDate next = getPeriodStart(availableAt, base, periodMonthDay, repeatPeriod).plus(step, unit);
        if (unit == ChronoUnit.MONTHS || unit == ChronoUnit.YEARS) {
            // a start clamped to a short month is not stepped on from: the next period starts in
            // the month that the step reaches
            next = getPeriodStart(next.withDayOfMonth(next.lengthOfMonth()).atStartOfDay(), base != null ? base : availableAt, periodMonthDay, repeatPeriod);
        }
        // A next start on or before the grant day moves one more step, so the grant lasts past its
        // own day.
        if (!next.isAfter(availableAt.toLocalDate())) {
            next = next.plus(step, unit);
        }
        // Ends at the last instant of the day before the next start, moved by dueDay days; next
        // start Apr 1 with dueDay 3 gives Apr 3 at 23:59:59.999999999.
        return next.minusDays(1).plusDays(dueDay == null ? 0 : dueDay).atTime(LocalTime.MAX);
    }

    /**
     * Whether the date is the first day of a period.
     */
    public boolean isPeriodStartDay(LocalDateTime date, LocalDateTime periodBaseDate, Integer periodMonthDay, Integer repeatPeriod) {
        // Only dates are compared; the time of day is ignored.
        return getPeriodStart(date, periodBaseDate, periodMonthDay, repeatPeriod).equals(date.toLocalDate());
    }
}
