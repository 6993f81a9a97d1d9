package io.lanrara.common.util.type;

/**
 * Which segments a fetch returns: the ones active now, the ones whose period is over, or the
 * ones switched off.
 */
public enum SegmentFetchType {
    ACTIVE,
    OUTDATED,
    /**
     * Being switched off is set apart from the dates, unlike OUTDATED.
     */
    INACTIVE
}
