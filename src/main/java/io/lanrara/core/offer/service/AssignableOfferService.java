/*
 * Declares how assignable offers are found by code or id, checked against a customer and issued to
 * that customer as customer offers. It also declares how the product-to-offer mappings behind
 * product listings are rebuilt and dated. Assignment failures surface as AssignableOfferException.
 */
package io.lanrara.core.offer.service;

import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.domain.dto.AssignableOfferDTO;
import io.lanrara.core.offer.service.exception.AssignableOfferException;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.profile.core.domain.Customer;

public interface AssignableOfferService {

    AssignableOffer findAssignableOfferByCode(String code) throws AssignableOfferException;

    /**
     * Alias group, marketing message and both dates may be null, and the implementation shown then
     * falls back to the offer's own values.
     */
    CustomerOffer assignOfferToCustomer(Customer customer,
                                        AssignableOffer assignableOffer,
                                        String aliasGroup, String marketingMessage,
                                        LocalDateTime availableAt, LocalDateTime availableUntil) throws AssignableOfferException;

    CustomerOffer assignOfferToCustomer(Customer customer, String code) throws AssignableOfferException;

    CustomerOffer assignOfferToCustomerById(Customer customer, Long assignableOfferId) throws AssignableOfferException;

    List<AssignableOfferDTO> getAvailableAssignableOffers(Customer customer, Long productId);

    List<AssignableOffer> getAssignableOffers(List<Long> assignableOfferIds);

    List<AssignableOffer> getAllAssignableOffers();

    boolean isAssignableOffer(Customer customer, AssignableOffer assignableOffer);

    void createAssignableOfferProductMappings(Map<Long, List<Long>> assignableProductMappings);

    /**
     * Takes the creation time of the newest mapping, as returned by
     * getLatestAssignableProductMappingAt.
     */
    void removeOldVersionProductMappings(LocalDateTime latestMappingAt);

    /**
     * 쿠폰코드가 유니크하지 못한 데이터를 유니크하게 변경한다
     */
    void updateAssignableOfferToUniqueCode(Long id);

    AssignableOffer findAssignableOfferById(Long assignableOfferId);

    String getVersionCode();

    LocalDateTime getLatestAssignableProductMappingAt();
}
