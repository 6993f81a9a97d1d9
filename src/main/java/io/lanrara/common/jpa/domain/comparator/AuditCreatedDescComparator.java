package io.lanrara.common.jpa.domain.comparator;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Comparator;

/**
 * Orders by creation time, newest first; a missing time goes last.
 */
public class AuditCreatedDescComparator implements Comparator<Object>, Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public int compare(Object a, Object b) {
        // nullsLast wraps reverseOrder, so only the times are reversed and missing times still go
        // last.
        return Comparator.nullsLast(Comparator.<LocalDateTime>reverseOrder())
                .compare(AuditCreatedComparator.createdAt(a), AuditCreatedComparator.createdAt(b));
    }
}
