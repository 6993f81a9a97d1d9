package io.lanrara.common.jpa.domain.template;

import io.lanrara.common.util.LocalDateTimeUtil;

import java.time.LocalDateTime;

/**
 * Entity template: the window the row is available in (availableAt, availableUntil); an empty
 * bound is open.
 */
public interface AvailableDatetime {

    /**
     * A null bound leaves that side of the window open.
     */
    @TemplateProperty(name = "availableAt", column = "AVAILABLE_AT")
    default LocalDateTime getAvailableAt() {
        return TemplateValues.get(this, "availableAt");
    }

    default void setAvailableAt(LocalDateTime availableAt) {
        TemplateValues.set(this, "availableAt", availableAt);
    }

    @TemplateProperty(name = "availableUntil", column = "AVAILABLE_UNTIL")
    default LocalDateTime getAvailableUntil() {
        return TemplateValues.get(this, "availableUntil");
    }

    default void setAvailableUntil(LocalDateTime availableUntil) {
        TemplateValues.set(this, "availableUntil", availableUntil);
    }

    /**
     * Whether now lies in the window (bounds included).
     */
    default boolean isAvailableNow() {
        // Both bounds may be null here. How an open bound is judged, and which clock gives now,
        // rests with LocalDateTimeUtil.isBetween.
        return LocalDateTimeUtil.isBetween(getAvailableAt(), getAvailableUntil());
    }
}
