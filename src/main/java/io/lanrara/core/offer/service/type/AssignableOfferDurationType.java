package io.lanrara.core.offer.service.type;

import io.lanrara.common.enumeration.EnumType;

import java.time.LocalDateTime;

/**
 * How long an assigned offer stays usable: within the assignable offer's own period (SPECIFIC), or
 * for a number of days from the moment it is assigned (UPTO_DAYS).
 */
public class AssignableOfferDurationType extends EnumType<AssignableOfferDurationType> {

    /**
     * 지정 기간
     */
    public static final AssignableOfferDurationType SPECIFIC = new AssignableOfferDurationType(100, "SPECIFIC", "Specific", "지정 기간", "global.type.assignable.offer.duration.type.specific");

    /**
     * 발급일로부터 N 일
     */
    public static final AssignableOfferDurationType UPTO_DAYS = new AssignableOfferDurationType(200, "UPTO_DAYS", "Up to days", "발급일로부터 N일", "global.type.assignable.offer.duration.type.upto.days");

    public AssignableOfferDurationType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    /**
     * SPECIFIC: the given start (availableAt); UPTO_DAYS: now.
     */
    public LocalDateTime getStartDate(LocalDateTime availableAt) {
        // Every type other than UPTO_DAYS, SPECIFIC included, returns the given date unchanged.
        if (UPTO_DAYS.equals(this)) {
            // Each call reads the clock, so a start and an end taken in separate calls can differ
            // slightly.
            return LocalDateTime.now();
        }
        return availableAt;
    }

    /**
     * SPECIFIC: the given end (availableUntil); UPTO_DAYS: now plus uptoDay days, or no end when
     * uptoDay is not set.
     */
    public LocalDateTime getEndDate(LocalDateTime availableUntil, Integer uptoDay) {
        if (UPTO_DAYS.equals(this)) {
            // A null uptoDay gives no end instead of failing. For example, uptoDay 7 ends seven
            // days after now.
            return uptoDay == null ? null : LocalDateTime.now().plusDays(uptoDay);
        }
        return availableUntil;
    }
}
