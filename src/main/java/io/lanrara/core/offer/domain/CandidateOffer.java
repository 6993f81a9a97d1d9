/*
 * Contract for an offer proposed for an order. It carries the Offer, an assignable offer code, a
 * customer offer, a display name and image URL, an estimated amount, and flags for being chosen
 * and being a better offer. Site scope and priority come from the extended traits.
 */
package io.lanrara.core.offer.domain;

import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.jpa.domain.template.SiteAware;

import java.io.Serializable;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.order.domain.Order;

public interface CandidateOffer extends Serializable, SiteAware, Priority {

    Long getId();

    void setId(final Long candidateOfferId);

    Order getOrder();

    void setOrder(final Order order);

    Offer getOffer();

    void setOffer(final Offer offer);

    String getAssignableOfferCode();

    void setAssignableOfferCode(final String assignableOfferCode);

    CustomerOffer getCustomerOffer();

    void setCustomerOffer(final CustomerOffer customerOffer);

    String getName();

    void setName(final String name);

    String getImageUrl();

    void setImageUrl(final String imageUrl);

    Money getEstimateAmount();

    void setEstimateAmount(final Money estimateAmount);

    Boolean isChosen();

    void setChosen(final Boolean chosen);

    /**
     * A flag set through setBetterOffer; this contract does not define how it is computed.
     */
    Boolean isBetterOffer();

    void setBetterOffer(final Boolean betterOffer);

}
