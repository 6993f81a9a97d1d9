/*
 * Declares the operations that add or remove an offer code or a customer offer on an order, each
 * reporting its outcome in an ApplyOfferResultDTO, and that list a customer's available offer
 * infos.
 */
package io.lanrara.core.offer.service;

import io.lanrara.core.offer.service.dto.ApplyOfferResultDTO;
import io.lanrara.core.order.service.dto.OfferInfoDTO;

import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

public interface ApplyOfferService {

    ApplyOfferResultDTO addOfferCode(Long orderId, String code);

    ApplyOfferResultDTO removeOfferCode(Long orderId, String code);

    ApplyOfferResultDTO addCustomerOffer(Long orderId, Long offerId);

    ApplyOfferResultDTO removeCustomerOffer(Long orderId, Long offerId);

    List<OfferInfoDTO> getAvailableCustomerOfferInfos(Customer customer, boolean removeUseless);

}
