package io.lanrara.common.jpa.domain.template;

/**
 * Entity template: a history row, with an id and the creation audit.
 */
public interface Historical extends AuditCreated {

    /**
     * Extends AuditCreated only, so the audit listener sets createdAt but never updatedAt.
     */
    Long getId();
}
