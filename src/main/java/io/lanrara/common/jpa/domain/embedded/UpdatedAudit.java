/*
 * Embeddable pair of update columns: the time and the updater's numeric id. When an entity embeds
 * it under an attribute named updated, PlatformEntityManager.getVersionCode adds max(updatedAt) to
 * that entity's version code.
 */
package io.lanrara.common.jpa.domain.embedded;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * When and by whom a row was last updated.
 */
@Embeddable
public class UpdatedAudit implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "UPDATED_AT")
    protected LocalDateTime updatedAt;

    @Column(name = "UPDATED_BY")
    protected Long updatedBy;

    /**
     * JPA needs this no-arg constructor to build the embeddable when it loads a row.
     */
    public UpdatedAudit() {
    }

    public UpdatedAudit(LocalDateTime updatedAt, Long updatedBy) {
        this.updatedAt = updatedAt;
        this.updatedBy = updatedBy;
    }

    public LocalDateTime getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(LocalDateTime updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Long getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(Long updatedBy) {
        this.updatedBy = updatedBy;
    }
}
