package io.lanrara.common.util.dto;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Version of a set of rows, read by a query: the row count and the latest creation (and update)
 * time. toString gives the version code, which changes when a row is added, removed or updated.
 */
public class VersionDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long count;
    protected LocalDateTime createdAt;
    protected LocalDateTime updatedAt;

    /**
     * updatedAt stays null, so the code ends in "_null".
     */
    public VersionDTO(Long count, LocalDateTime createdAt) {
        this(count, createdAt, null);
    }

    public VersionDTO(Long count, LocalDateTime createdAt, LocalDateTime updatedAt) {
        this.count = count;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public Long getCount() {
        return count;
    }

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }

    public LocalDateTime getUpdatedAt() {
        return updatedAt;
    }

    @Override
    public String toString() {
        // A null count prints as 0, so an empty result gives "0_null_null", which
        // VersionUtil.isNull recognizes.
        return (count == null ? 0 : count) + "_" + createdAt + "_" + updatedAt;
    }
}
