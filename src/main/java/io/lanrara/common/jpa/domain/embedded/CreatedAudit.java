/*
 * Embeddable pair of creation columns: the time and the creator's numeric id. When an entity
 * embeds it under an attribute named created, PlatformEntityManager.getVersionCode adds
 * max(createdAt) to that entity's version code.
 */
package io.lanrara.common.jpa.domain.embedded;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * When and by whom a row was created.
 */
@Embeddable
public class CreatedAudit implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "CREATED_AT")
    protected LocalDateTime createdAt;

    @Column(name = "CREATED_BY")
    protected Long createdBy;

    /**
     * JPA needs this no-arg constructor to build the embeddable when it loads a row.
     */
    public CreatedAudit() {
    }

    public CreatedAudit(LocalDateTime createdAt, Long createdBy) {
        this.createdAt = createdAt;
        this.createdBy = createdBy;
    }

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(LocalDateTime createdAt) {
        this.createdAt = createdAt;
    }

    public Long getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Long createdBy) {
        this.createdBy = createdBy;
    }
}
