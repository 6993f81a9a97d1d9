/*
 * Gives an entity a creation audit component kept in the shared per-instance template values, plus
 * a null-safe shortcut to its timestamp; AuditListener fills the component in on insert.
 */
package io.lanrara.common.jpa.domain.template;

import io.lanrara.common.jpa.domain.embedded.CreatedAudit;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Entity template: the creation audit (created.createdAt, created.createdBy), set when the row is
 * inserted.
 */
public interface AuditCreated extends Serializable {

    @TemplateProperty(name = "created")
    default CreatedAudit getCreated() {
        return TemplateValues.get(this, "created");
    }

    default void setCreated(CreatedAudit created) {
        TemplateValues.set(this, "created", created);
    }

    /**
     * Returns null while no audit component has been set, such as before the first insert.
     */
    default LocalDateTime getCreatedAt() {
        CreatedAudit created = getCreated();
        return created == null ? null : created.getCreatedAt();
    }
}
