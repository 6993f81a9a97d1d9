/*
 * Declares the customer-offer operations: lookups by id or by customer and assignable offer,
 * activation changes, filtered availability queries, assigning an assignable offer to a customer,
 * removal, and usage and download counts.
 */
package io.lanrara.core.offer.service;

import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.service.exception.CustomerOfferException;

import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.profile.core.domain.Customer;

public interface CustomerOfferService {

    CustomerOffer findCustomerOfferById(Long id);

    CustomerOffer findCustomerOffer(Customer customer, AssignableOffer assignableOffer);

    void invalidate(CustomerOffer customerOffer);

    void restore(CustomerOffer customerOffer);

    List<CustomerOffer> getAvailableCustomerOffers(Customer customer, String aliasGroup, Boolean searchPrefixOnly, Boolean forced);

    List<CustomerOffer> getAvailableCustomerOffers(Customer customer);

    List<CustomerOffer> getForcedCustomerOffers(Customer customer);

    /**
     * The implementation in this package returns null when no customer has the id. It throws
     * CustomerOfferException when the customer already holds the offer or when the download limit
     * is reached.
     */
    CustomerOffer assignOfferToCustomer(Long customerId, AssignableOffer assignableOffer, String aliasGroup, String marketingMessage, LocalDateTime availableAt, LocalDateTime availableUntil) throws CustomerOfferException;

    Integer getCountDownloadedCustomerOffer(Long customerId, Long assignableOfferId);

    void remove(Long customerOfferId) throws CustomerOfferException;

    List<CustomerOffer> getCustomerOffersByAliasGroup(Customer customer, String aliasGroup);

    Integer getCountUsesCustomerOffer(CustomerOffer customerOffer);
    
}
