package io.lanrara.core.offer.domain;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * One run of an offer code generator: how many codes it made and when.
 */
public interface OfferCodeGeneratorHistory extends Serializable {

    Long getId();

    void setId(Long id);

    OfferCodeGenerator getOfferCodeGenerator();

    void setOfferCodeGenerator(OfferCodeGenerator offerCodeGenerator);

    Integer getGeneratedCount();

    void setGeneratedCount(Integer generatedCount);

    /**
     * Filled in on first save when left null; a time set beforehand is kept.
     */
    LocalDateTime getCreatedAt();

    void setCreatedAt(LocalDateTime createdAt);
}
