// Stand-in for the framework's clock: written from how this code calls it.
package org.dalnovan.common.time;

import java.time.LocalDateTime;
import java.util.Date;

/**
 * The current time, read in one place.
 */
public final class SystemTime {

    private SystemTime() {
    }

    /**
     * Always the system clock; no settable time source.
     */
    public static long asMillis() {
        return System.currentTimeMillis();
    }

    public static Date asDate() {
        return new Date(asMillis());
    }

    public static LocalDateTime asLocalDateTime() {
        return LocalDateTime.now();
    }
}
