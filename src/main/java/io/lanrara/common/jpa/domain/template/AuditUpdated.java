package io.lanrara.common.jpa.domain.template;

import io.lanrara.common.jpa.domain.embedded.UpdatedAudit;

import java.time.LocalDateTime;

/**
 * Entity template: the creation audit and the update audit (updated.updatedAt,
 * updated.updatedBy), set when the row is updated.
 */
public interface AuditUpdated extends AuditCreated {

    @TemplateProperty(name = "updated")
    default UpdatedAudit getUpdated() {
        return TemplateValues.get(this, "updated");
    }

    default void setUpdated(UpdatedAudit updated) {
        TemplateValues.set(this, "updated", updated);
    }

    /**
     * Null until the audit listener has touched the row on insert or update.
     */
    default LocalDateTime getUpdatedAt() {
        UpdatedAudit updated = getUpdated();
        return updated == null ? null : updated.getUpdatedAt();
    }
}
