package io.lanrara.common.util;

import io.lanrara.common.util.type.TimePeriodType;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * LocalDateTime helpers.
 */
public final class LocalDateTimeUtil {

    /**
     * Every pattern must consume the whole text, so a value with a time never matches a date-only
     * pattern, and the reverse never happens either.
     */
    private static final String[] PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm",
            "yyyyMMddHHmmss", "yyyy.MM.dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss"};
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd", "yyyyMMdd", "yyyy.MM.dd", "yyyy/MM/dd"};

    private LocalDateTimeUtil() {
    }

    /**
     * 00:00:00 of the day of the time; null means today.
     */
    public static LocalDateTime getStartOfDay(LocalDateTime time) {
        // A null time uses today in the system default zone.
        return (time == null ? LocalDate.now() : time.toLocalDate()).atStartOfDay();
    }

    /**
     * The last moment of the day of the time; null means today.
     */
    public static LocalDateTime getEndOfDay(LocalDateTime time) {
        // LocalTime.MAX is 23:59:59.999999999, so an inclusive end check covers the whole last
        // second.
        return (time == null ? LocalDate.now() : time.toLocalDate()).atTime(LocalTime.MAX);
    }

    public static LocalDateTime getLocalDateTime(LocalDateTime time) {
        return time;
    }

    public static LocalDateTime getLocalDateTime(Date date) {
        // The wall time depends on the system default zone, so one Date reads differently on hosts
        // in other zones.
        return date == null ? null : LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
    }

    public static String format(LocalDateTime time, String pattern) {
        // The pattern is compiled on every call, and an invalid pattern throws
        // IllegalArgumentException.
        return time == null ? null : time.format(DateTimeFormatter.ofPattern(pattern));
    }

    /**
     * Parses a date-time (or a date, at its start) in the usual patterns; null when the text fits
     * none of them.
     */
    public static LocalDateTime parseSafe(String text) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        String value = text.trim();
        try {
            // The ISO form comes first because it also accepts fractional seconds and a missing
            // seconds field.
            return LocalDateTime.parse(value);
        } catch (DateTimeParseException e) {
            // try the other patterns
        }
        for (String pattern : PATTERNS) {
            try {
                return LocalDateTime.parse(value, DateTimeFormatter.ofPattern(pattern));
            } catch (DateTimeParseException e) {
                // next
            }
        }
        // Date-only patterns are tried last, and a match gives midnight of that day.
        for (String pattern : DATE_PATTERNS) {
            try {
                return LocalDate.parse(value, DateTimeFormatter.ofPattern(pattern)).atStartOfDay();
            } catch (DateTimeParseException e) {
                // next
            }
        }
        // Unmatched text gives null instead of throwing, so callers must check for null.
        return null;
    }

    /**
     * Whether more than the given minutes have passed since the time; a null time has elapsed.
     */
    public static boolean hasElapsed(LocalDateTime time, long minutes) {
        // isBefore is strict, so exactly time plus minutes has not yet elapsed. A null time counts
        // as long past.
        return time == null || time.plusMinutes(minutes).isBefore(LocalDateTime.now());
    }

    public static boolean hasElapsedSeconds(LocalDateTime time, long seconds) {
        return time == null || time.plusSeconds(seconds).isBefore(LocalDateTime.now());
    }

    public static boolean hasElapsedHours(LocalDateTime time, long hours) {
        return time == null || time.plusHours(hours).isBefore(LocalDateTime.now());
    }

    public static boolean hasElapsedDays(LocalDateTime time, long days) {
        return time == null || time.plusDays(days).isBefore(LocalDateTime.now());
    }

    /**
     * Whether now lies between the two times (inclusive); a null bound is open.
     */
    public static boolean isBetween(LocalDateTime from, LocalDateTime to) {
        return isBetween(from, to, LocalDateTime.now(), true);
    }

    /**
     * Whether the time lies between the two bounds; a null bound is open.
     */
    public static boolean isBetween(LocalDateTime from, LocalDateTime to, LocalDateTime time, boolean inclusive) {
        if (time == null) {
            return false;
        }
        // When inclusive, a time equal to from passes. When exclusive, it fails.
        if (from != null && (inclusive ? time.isBefore(from) : !time.isAfter(from))) {
            return false;
        }
        return to == null || (inclusive ? !time.isAfter(to) : time.isBefore(to));
    }

    /**
     * Whether both times fall in the same hour, day, month or year.
     */
    public static boolean isSamePeriod(LocalDateTime a, LocalDateTime b, TimePeriodType periodType) {
        if (a == null || b == null) {
            return false;
        }
        // Both times are checked for null first, but a null periodType throws.
        return periodType.truncate(a).equals(periodType.truncate(b));
    }

    /**
     * How long ago the time was ("방금 전", "5분 전", "3시간 전", "2일 전"); a week or more gives the
     * time in the pattern. now null means the current time.
     */
    public static String getTimeAgo(LocalDateTime time, LocalDateTime now, String pattern) {
        if (time == null) {
            return null;
        }
        LocalDateTime base = now == null ? LocalDateTime.now() : now;
        Duration duration = Duration.between(time, base);
        // A time in the future gives negative seconds, which falls into "방금 전".
        long seconds = duration.getSeconds();
        if (seconds < 60) {
            return "방금 전";
        }
        if (seconds < 3600) {
            return (seconds / 60) + "분 전";
        }
        if (seconds < 86400) {
            return (seconds / 3600) + "시간 전";
        }
        // Days are counted by calendar date, not by 24-hour blocks. Day one 23:00 to day three
        // 00:00 is 25 hours and gives "2일 전".
        long days = ChronoUnit.DAYS.between(time.toLocalDate(), base.toLocalDate());
        if (days < 7) {
            return days + "일 전";
        }
        // A blank pattern falls back to "yyyy-MM-dd HH:mm:ss".
        return format(time, StringUtils.defaultIfBlank(pattern, "yyyy-MM-dd HH:mm:ss"));
    }
}
