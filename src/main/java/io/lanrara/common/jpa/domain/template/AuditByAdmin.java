package io.lanrara.common.jpa.domain.template;

/**
 * Entity template: rows kept by admins, with creation and update audit.
 */
public interface AuditByAdmin extends AuditUpdated {
}
