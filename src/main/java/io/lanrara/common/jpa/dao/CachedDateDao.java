package io.lanrara.common.jpa.dao;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

/**
 * A DAO whose date restricted queries use a coarse "now": the cached date only moves on after the
 * resolution has passed, so the query parameters stay the same (and cached query results can be
 * reused) within that window.
 */
public interface CachedDateDao {

    /**
     * The resolution in nanoseconds.
     */
    Long getCurrentDateResolutionNano();

    LocalDateTime getCachedDate();

    void setCachedDate(LocalDateTime cachedDate);

    /**
     * The cached date, renewed to now once the resolution has passed since it was taken.
     */
    default LocalDateTime getCurrentDateAfterFactoringInDateResolution() {
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime cachedDate = getCachedDate();
        Long resolution = getCurrentDateResolutionNano();
        // A null cache or resolution renews on every call, and a cached date ahead of now is
        // replaced at once. With a resolution of 1000000000 (one second), calls within a second of
        // the cached date return it unchanged.
        if (cachedDate == null || resolution == null
                || ChronoUnit.NANOS.between(cachedDate, now) > resolution || cachedDate.isAfter(now)) {
            cachedDate = now;
            setCachedDate(cachedDate);
        }
        return cachedDate;
    }
}
