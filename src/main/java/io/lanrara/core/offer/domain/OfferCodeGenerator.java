package io.lanrara.core.offer.domain;

import java.io.Serializable;
import java.util.List;

import org.dalnovan.core.offer.domain.Offer;

/**
 * Definition of the codes generated for one offer: a pattern (e.g. "****-****-****"), a prefix
 * and a use limit, with the history of generations.
 */
public interface OfferCodeGenerator extends Serializable {

    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    /**
     * The code pattern, as in the example above; the prefix is kept in its own field.
     */
    String getGenerator();

    void setGenerator(String generator);

    String getPrefix();

    void setPrefix(String prefix);

    Offer getOffer();

    void setOffer(Offer offer);

    Integer getMaxUses();

    void setMaxUses(Integer maxUses);

    /**
     * Each entry records one generation run with its count and time.
     */
    List<OfferCodeGeneratorHistory> getOfferCodeGeneratorHistories();

    void setOfferCodeGeneratorHistories(List<OfferCodeGeneratorHistory> offerCodeGeneratorHistories);
}
