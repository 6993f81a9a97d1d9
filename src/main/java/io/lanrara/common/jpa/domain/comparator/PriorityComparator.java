/*
 * Sorts any objects by their Priority value, lowest first.
 */
package io.lanrara.common.jpa.domain.comparator;

import io.lanrara.common.jpa.domain.template.Priority;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders by priority, lowest first; a missing priority goes last.
 */
public class PriorityComparator implements Comparator<Object>, Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public int compare(Object a, Object b) {
        // Non-Priority objects and null priorities both become null, which nullsLast puts after
        // every set value; priorities 5, null, 1 sort as 1, 5, null.
        Integer pa = a instanceof Priority ? ((Priority) a).getPriority() : null;
        Integer pb = b instanceof Priority ? ((Priority) b).getPriority() : null;
        return Comparator.nullsLast(Comparator.<Integer>naturalOrder()).compare(pa, pb);
    }
}
