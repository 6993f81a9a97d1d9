/*
 * Sorts any objects by the creation time of AuditCreated ones, oldest first, with untimed objects
 * after all timed ones.
 */
package io.lanrara.common.jpa.domain.comparator;

import io.lanrara.common.jpa.domain.template.AuditCreated;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Comparator;

/**
 * Orders by creation time, oldest first; a missing time goes last.
 */
public class AuditCreatedComparator implements Comparator<Object>, Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public int compare(Object a, Object b) {
        return Comparator.nullsLast(Comparator.<LocalDateTime>naturalOrder()).compare(createdAt(a), createdAt(b));
    }

    /**
     * Shared with AuditCreatedDescComparator; gives null for anything not AuditCreated, including
     * null itself.
     */
    static LocalDateTime createdAt(Object entity) {
        return entity instanceof AuditCreated ? ((AuditCreated) entity).getCreatedAt() : null;
    }
}
