/*
 * Sorts the postal codes of a discriminate fee by their start code, in string order. Entries that
 * are null or have no code go after all the others.
 */
package io.lanrara.core.fulfillment.domain;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders postal codes of a discriminate fee by their code, missing codes last.
 */
public class PostalCodeComparator implements Comparator<DiscriminatePostalCode>, Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public int compare(DiscriminatePostalCode o1, DiscriminatePostalCode o2) {
        String c1 = o1 == null ? null : o1.getPostalCode();
        String c2 = o2 == null ? null : o2.getPostalCode();
        // A null entry or code sorts after any real code, and two missing codes compare equal. For
        // example, "02000", none and "01000" sort to "01000", "02000" and then the missing one.
        if (c1 == null) {
            return c2 == null ? 0 : 1;
        }
        if (c2 == null) {
            return -1;
        }
        // A plain String comparison, so the end code plays no part in the order.
        return c1.compareTo(c2);
    }
}
