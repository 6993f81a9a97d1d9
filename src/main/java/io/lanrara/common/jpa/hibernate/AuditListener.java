/*
 * Stamps audit timestamps on entities that implement the audit templates, on the pre-insert and
 * pre-update events. Each change is made twice: on the entity, through its template values, and in
 * the event's state array, which is what gets written to the row at this point. setState writes a
 * slot only when the entity maps a property of that name and the value fits its type.
 */
package io.lanrara.common.jpa.hibernate;

import io.lanrara.common.jpa.domain.embedded.CreatedAudit;
import io.lanrara.common.jpa.domain.embedded.UpdatedAudit;
import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.jpa.domain.template.AuditUpdated;

import java.time.LocalDateTime;

import org.hibernate.event.spi.PreInsertEvent;
import org.hibernate.event.spi.PreInsertEventListener;
import org.hibernate.event.spi.PreUpdateEvent;
import org.hibernate.event.spi.PreUpdateEventListener;
import org.hibernate.persister.entity.EntityPersister;

/**
 * Fills in the audit of the entity templates: created.createdAt when a row is inserted (unless set),
 * updated.updatedAt when a row is inserted or updated.
 */
public class AuditListener implements PreInsertEventListener, PreUpdateEventListener {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean onPreInsert(PreInsertEvent event) {
        Object entity = event.getEntity();
        LocalDateTime now = LocalDateTime.now();
        if (entity instanceof AuditCreated) {
            AuditCreated audited = (AuditCreated) entity;
            CreatedAudit created = audited.getCreated();
            // A row inserted with no audit gets a new component, and a preset createdAt is kept
            // rather than overwritten.
            if (created == null) {
                created = new CreatedAudit();
            }
            if (created.getCreatedAt() == null) {
                created.setCreatedAt(now);
            }
            audited.setCreated(created);
            setState(event.getPersister(), event.getState(), "created", created);
        }
        // An insert also sets updatedAt, so a new row starts with both timestamps equal to the
        // same now.
        if (entity instanceof AuditUpdated) {
            touch((AuditUpdated) entity, event.getPersister(), event.getState(), now);
        }
        // Returning false lets the insert go ahead; true would veto it.
        return false;
    }

    @Override
    public boolean onPreUpdate(PreUpdateEvent event) {
        if (event.getEntity() instanceof AuditUpdated) {
            touch((AuditUpdated) event.getEntity(), event.getPersister(), event.getState(), LocalDateTime.now());
        }
        return false;
    }

    private void touch(AuditUpdated audited, EntityPersister persister, Object[] state, LocalDateTime now) {
        UpdatedAudit updated = audited.getUpdated();
        // A new component is built rather than the old one changed, keeping updatedBy from the
        // previous audit and replacing only updatedAt.
        UpdatedAudit touched = new UpdatedAudit(now, updated == null ? null : updated.getUpdatedBy());
        audited.setUpdated(touched);
        setState(persister, state, "updated", touched);
    }

    private void setState(EntityPersister persister, Object[] state, String property, Object value) {
        Integer index = persister.getEntityMetamodel().getPropertyIndexOrNull(property);
        // Skips silently when the entity maps no such property, the event has no state, or the
        // mapped type would not accept the value.
        if (index != null && state != null && persister.getPropertyTypes()[index].getReturnedClass().isInstance(value)) {
            state[index] = value;
        }
    }
}
