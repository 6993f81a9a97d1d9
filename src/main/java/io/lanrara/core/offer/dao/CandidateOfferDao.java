package io.lanrara.core.offer.dao;

import io.lanrara.core.offer.domain.CandidateOffer;

/**
 * 주문의 후보 쿠폰 DAO
 */
public interface CandidateOfferDao {

    CandidateOffer create();

    CandidateOffer findCandidateOffer(Long candidateOfferId);

    /**
     * The candidate of the given offer on the given order, or null.
     */
    CandidateOffer findCandidateOffer(Long orderId, Long offerId);

    /**
     * The implementation runs this under rcmTransactionManager.
     */
    CandidateOffer save(CandidateOffer candidateOffer);
}
