package io.lanrara.core.offer.domain.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Cached assignable offers of one customer and product, stamped with the version code of the
 * assignable offers they were read under.
 */
public class AssignableOfferList implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String versionCode;
    protected List<AssignableOfferDTO> assignableOffers;

    public AssignableOfferList(String versionCode, List<AssignableOfferDTO> assignableOffers) {
        this.versionCode = versionCode;
        // A null list becomes an empty one, so getAssignableOffers never returns null. A given
        // list is kept as is, not copied.
        this.assignableOffers = assignableOffers == null ? new ArrayList<>() : assignableOffers;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public List<AssignableOfferDTO> getAssignableOffers() {
        return assignableOffers;
    }
}
