/*
 * Declares the offer operations used across the application: finding, saving and deleting offers,
 * codes and offer infos; turning an order into its offers and applying them through separate
 * order, item and fulfillment-group processors; customer-assigned offers and per-customer usage
 * limits; and candidate offers. Collaborators such as the DAOs, processors, item factory and order
 * service come in getter and setter pairs, so an implementation receives them by injection and
 * callers can read back the exact instances it uses.
 */
package org.dalnovan.core.offer.service;

import io.lanrara.core.offer.domain.CandidateOffer;
import io.lanrara.core.offer.domain.dto.CandidateOfferDTO;
import io.lanrara.core.offer.service.AssignableOfferService;
import io.lanrara.core.offer.service.exception.CandidateOfferException;
import io.lanrara.core.offer.service.type.FulfillmentOfferType;
import io.lanrara.core.order.service.dto.OfferInfoDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.dao.OfferCodeDao;
import org.dalnovan.core.offer.dao.OfferDao;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferCode;
import org.dalnovan.core.offer.domain.OfferInfo;
import org.dalnovan.core.offer.domain.OrderAdjustment;
import org.dalnovan.core.offer.service.discount.domain.PromotableItemFactory;
import org.dalnovan.core.offer.service.processor.FulfillmentGroupOfferProcessor;
import org.dalnovan.core.offer.service.processor.ItemOfferProcessor;
import org.dalnovan.core.offer.service.processor.OrderOfferProcessor;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;

public interface OfferService {

    Offer findOfferById(Long offerId);

    List<Offer> findAllOffers();

    Offer save(Offer offer);

    OfferCode saveOfferCode(OfferCode offerCode);

    Offer lookupOfferByCode(String offerCode);

    OfferCode findOfferCodeById(Long offerCodeId);

    OfferCode lookupOfferCodeByCode(String offerCode);

    /**
     * Declared to throw the checked PricingException, like the other apply and estimate methods
     * here, so every caller must catch or propagate it.
     */
    Order applyAndSaveOffersToOrder(List<Offer> offers, Order order, boolean save) throws PricingException;

    List<Offer> buildOfferListForOrder(Order order);

    List<OfferCode> buildOfferCodeListForCustomer(Customer c);

    OfferCodeDao getOfferCodeDao();

    void setOfferCodeDao(OfferCodeDao offerCodeDao);

    OfferDao getOfferDao();

    void setOfferDao(OfferDao offerDao);

    OrderOfferProcessor getOrderOfferProcessor();

    void setOrderOfferProcessor(OrderOfferProcessor orderOfferProcessor);

    ItemOfferProcessor getItemOfferProcessor();

    void setItemOfferProcessor(ItemOfferProcessor itemOfferProcessor);

    FulfillmentGroupOfferProcessor getFulfillmentGroupOfferProcessor();

    void setFulfillmentGroupOfferProcessor(FulfillmentGroupOfferProcessor fulfillmentGroupOfferProcessor);

    Money estimateAdjustmentTotal(List<Offer> offers, Order order) throws PricingException;

    Order applyAndSaveFulfillmentGroupOffersToOrder(List<Offer> offers, Order order) throws PricingException;

    PromotableItemFactory getPromotableItemFactory();

    void setPromotableItemFactory(PromotableItemFactory promotableItemFactory);

    boolean verifyMaxCustomerUsageThreshold(@Nonnull Customer customer, @Nonnull Offer offer);

    boolean verifyMaxCustomerUsageThreshold(@Nonnull Customer customer, @Nonnull OfferCode offerCode);

    /**
     * The Set return collapses repeats by Offer equality, so each offer appears once however often
     * it occurs.
     */
    Set<Offer> getUniqueOffersFromOrder(Order order);

    /**
     * Map keys are unique, so each Offer maps to a single OfferCode even if several codes lead to
     * it. The Order overload below needs only the order.
     */
    Map<Offer, OfferCode> getOffersRetrievedFromCodes(List<OfferCode> offerCodes, Set<Offer> uniqueOffers);

    Map<Offer, OfferCode> getOffersRetrievedFromCodes(Order order);

    OrderService getOrderService();

    void setOrderService(OrderService orderService);

    OfferInfo saveOfferInfo(OfferInfo offerInfo);

    OfferInfo findOfferInfoById(Long offerId);

    /**
     * Takes the same customer and chooseableOnly inputs as the method below but returns
     * OfferInfoDTO views instead of CustomerOffer entities.
     */
    List<OfferInfoDTO> getAvailableCustomerOfferInfos(Customer customer, boolean chooseableOnly);

    List<CustomerOffer> getAvailableCustomerOffers(Customer customer, boolean chooseableOnly);

    void invalidateCustomerOfferIfNeeded(Customer customer, CustomerOffer customerOffer);

    void restoreCustomerOfferIfNeeded(Customer customer, CustomerOffer customerOffer);

    /**
     * The returned List<Long> has the same type as the removedOfferAuditIds parameter of
     * revertOfferAudits, so a caller can keep the result and pass it back.
     */
    List<Long> removeOfferAudits(Long orderId, List<Long> offerIds);

    void revertOfferAudits(List<Long> removedOfferAuditIds);

    List<CandidateOfferDTO> calculateCandidateOffers(Order order);

    /**
     * Declared to throw the checked CandidateOfferException, so callers must handle it.
     */
    CandidateOfferDTO chooseCandidateOffer(Order order, Long offerId, boolean replaceOthers)
            throws CandidateOfferException;

    AssignableOfferService getAssignableOfferService();

    CandidateOffer createCandidateOffer(Order order, CandidateOfferDTO candidateOfferDto);

    List<CandidateOfferDTO> getCandidateOffersFromOrder(Order order);

    Offer findOfferByAlias(String alias);

    Offer findOfferByAlias(String alias, boolean qualifier);

    void deleteOffer(Offer offer);

    void deleteOrderAdjustments(List<OrderAdjustment> orderAdjustments);

    List<Offer> getFulfillmentOffers(FulfillmentOfferType newOfferType, Boolean active);

    boolean couldOfferApplyToTimePeriod(Offer offer);
}
