package io.lanrara.core.order.domain;

import java.io.Serializable;

/**
 * An offer a return claim applied to its fulfillment fee (an automatic offer or a customer's
 * offer), so that the same offer is applied again when the return is submitted.
 */
public interface ClaimReturnOfferInfo extends Serializable {

    Long getId();

    void setId(Long id);

    ClaimReturn getClaimReturn();

    void setClaimReturn(ClaimReturn claimReturn);

    Long getOfferId();

    void setOfferId(Long offerId);

    /**
     * Set when the offer came from a customer's offer; an automatic offer leaves it null.
     */
    Long getCustomerOfferId();

    void setCustomerOfferId(Long customerOfferId);

    Boolean getAutomaticallyAdded();

    void setAutomaticallyAdded(Boolean automaticallyAdded);

    /**
     * Gives a copy holding only the offer fields, so it can be attached to another return.
     */
    ClaimReturnOfferInfo clone();
}
