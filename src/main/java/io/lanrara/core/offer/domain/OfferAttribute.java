/*
 * Declares the accessors of an offer attribute: its id, its name and value strings, and the Offer
 * it belongs to.
 */
package io.lanrara.core.offer.domain;

import java.io.Serializable;

import org.dalnovan.core.offer.domain.Offer;

/**
 * A free-form name/value attribute of an offer.
 */
public interface OfferAttribute extends Serializable {

    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);

    String getValue();

    void setValue(String value);

    Offer getOffer();

    void setOffer(Offer offer);
}
