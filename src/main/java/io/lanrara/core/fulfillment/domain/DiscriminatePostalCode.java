package io.lanrara.core.fulfillment.domain;

import java.io.Serializable;

/**
 * A postal code (or, with an end code, a range of them) a discriminate fee applies to.
 */
public interface DiscriminatePostalCode extends Serializable {

    Long getId();

    DiscriminateFee getDiscriminateFee();

    void setDiscriminateFee(DiscriminateFee discriminateFee);

    String getPostalCode();

    void setPostalCode(String postalCode);

    /**
     * When this is null or blank the entry is a single code; otherwise it runs from the postal
     * code up to this one, inclusive.
     */
    String getEndPostalCode();

    void setEndPostalCode(String endPostalCode);

    /**
     * Whether the given postal code is this one, or lies in the range up to the end code.
     */
    boolean matches(String postalCode);
}
