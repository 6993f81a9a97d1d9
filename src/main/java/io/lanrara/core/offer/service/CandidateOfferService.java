/*
 * Declares how candidate offers tied to an order are created, looked up, listed and chosen.
 * Choosing can fail with CandidateOfferException, and a listing can start from the order alone or
 * from a given list of customer offers.
 */
package io.lanrara.core.offer.service;

import io.lanrara.core.offer.domain.CandidateOffer;
import io.lanrara.core.offer.domain.dto.CandidateOfferDTO;
import io.lanrara.core.offer.service.exception.CandidateOfferException;

import java.util.List;

import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.profile.core.domain.Customer;

public interface CandidateOfferService {

    CandidateOffer create();

    CandidateOffer create(Order order, CandidateOfferDTO candidate);

    CandidateOffer findCandidateOfferById(Long candidateOfferId);

    CandidateOffer chooseCandidateOffer(Long candidateOfferId, Order order, Customer customer, boolean force) throws CandidateOfferException;

    List<CandidateOfferDTO> getCandidateOffersFromOrder(Order order);

    List<CandidateOfferDTO> getCandidateOffers(Order order, List<CustomerOffer> customerOffers);
}
