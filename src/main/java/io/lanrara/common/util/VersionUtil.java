package io.lanrara.common.util;

import org.apache.commons.lang3.StringUtils;

/**
 * Helpers for version codes (see PlatformEntityManager.getVersionCode).
 */
public final class VersionUtil {

    /**
     * Version code of a table without rows (its row count comes first).
     */
    public static final String NULL_VERSION = "0";

    private VersionUtil() {
    }

    /**
     * Whether the version code is blank or the one of an empty table (row count 0, e.g.
     * "0_null_null").
     */
    public static boolean isNull(String versionCode) {
        // The "0_" prefix matches a count of exactly 0, so "10_..." does not match. The literal
        // text "null" also counts as no version.
        return StringUtils.isBlank(versionCode) || "null".equals(versionCode) || NULL_VERSION.equals(versionCode)
                || versionCode.startsWith(NULL_VERSION + "_");
    }
}
