// Stand-in for the framework's offer service: written from how this code calls it.
package org.dalnovan.core.offer.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.offer.domain.CandidateOffer;
import io.lanrara.core.offer.domain.dto.CandidateOfferDTO;
import io.lanrara.core.offer.service.AssignableOfferService;
import io.lanrara.core.offer.service.CandidateOfferService;
import io.lanrara.core.offer.service.CustomerOfferService;
import io.lanrara.core.offer.service.exception.CandidateOfferException;
import io.lanrara.core.offer.service.type.FulfillmentOfferType;
import io.lanrara.core.order.domain.OrderOfferInfoXref;
import io.lanrara.core.order.domain.OrderOfferInfoXrefImpl;
import io.lanrara.core.order.service.dto.OfferInfoDTO;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Resource;
import javax.persistence.TypedQuery;

import org.dalnovan.common.money.Money;
import org.hibernate.LockOptions;
import org.hibernate.NonUniqueObjectException;
import org.hibernate.Session;
import org.dalnovan.core.offer.dao.OfferCodeDao;
import org.dalnovan.core.offer.dao.OfferDao;
import org.dalnovan.core.offer.dao.OfferDaoImpl;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.domain.FulfillmentGroupAdjustment;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferCode;
import org.dalnovan.core.offer.domain.OfferInfo;
import org.dalnovan.core.offer.domain.OfferInfoImpl;
import org.dalnovan.core.offer.domain.OrderAdjustment;
import org.dalnovan.core.offer.domain.OrderItemPriceDetailAdjustment;
import org.dalnovan.core.offer.service.discount.domain.PromotableItemFactory;
import org.dalnovan.core.offer.service.extension.OfferServiceExtensionManager;
import org.dalnovan.core.offer.service.processor.FulfillmentGroupOfferProcessor;
import org.dalnovan.core.offer.service.processor.ItemOfferProcessor;
import org.dalnovan.core.offer.service.processor.OrderOfferProcessor;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupImpl;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderImpl;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.OrderItemPriceDetail;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Looks offers up, applies them to orders through the item, order and fulfillment group
 * processors, and records on the order which offers it got (one offer-info link per offer with
 * the amount it took off).
 */
@Service("blOfferService")
public class OfferServiceImpl implements OfferService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Resource(name = "blOfferCodeDao")
    protected OfferCodeDao offerCodeDao;

    @Resource(name = "blOfferDao")
    protected OfferDao offerDao;

    @Resource(name = "blOrderOfferProcessor")
    protected OrderOfferProcessor orderOfferProcessor;

    @Resource(name = "blItemOfferProcessor")
    protected ItemOfferProcessor itemOfferProcessor;

    @Resource(name = "blFulfillmentGroupOfferProcessor")
    protected FulfillmentGroupOfferProcessor fulfillmentGroupOfferProcessor;

    @Resource(name = "blPromotableItemFactory")
    protected PromotableItemFactory promotableItemFactory;

    @Resource(name = "blOfferServiceExtensionManager")
    protected OfferServiceExtensionManager extensionManager;

    @Lazy
    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Lazy
    @Resource(name = "rcmAssignableOfferService")
    protected AssignableOfferService assignableOfferService;

    @Lazy
    @Resource(name = "rcmCandidateOfferService")
    protected CandidateOfferService candidateOfferService;

    @Lazy
    @Resource(name = "rcmCustomerOfferService")
    protected CustomerOfferService customerOfferService;

    /** Offer-info links taken off their order by removeOfferAudits, by link id, with the order they had. */
    protected final Map<Long, Long> removedAudits = new ConcurrentHashMap<>();

    @Override
    public Offer findOfferById(Long offerId) {
        return offerDao.readOfferById(offerId);
    }

    @Override
    public List<Offer> findAllOffers() {
        return offerDao.readAllOffers();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Offer save(Offer offer) {
        return offerDao.save(offer);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public OfferCode saveOfferCode(OfferCode offerCode) {
        return offerCodeDao.save(offerCode);
    }

    @Override
    public Offer lookupOfferByCode(String code) {
        OfferCode offerCode = offerCodeDao.readOfferCodeByCode(code);
        return offerCode == null ? null : offerCode.getOffer();
    }

    @Override
    public OfferCode findOfferCodeById(Long offerCodeId) {
        return offerCodeDao.readOfferCodeById(offerCodeId);
    }

    @Override
    public OfferCode lookupOfferCodeByCode(String code) {
        return offerCodeDao.readOfferCodeByCode(code);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Order applyAndSaveOffersToOrder(List<Offer> offers, Order order, boolean save) throws PricingException {
        List<Offer> applicable = new ArrayList<>();
        boolean keepExpired = order.getStatus() != null
                && (order.getStatus().equals(OrderStatusType.CLONED) || order.getStatus().equals(OrderStatusType.TEMPORARY));
        for (Offer offer : offers == null ? new ArrayList<Offer>() : offers) {
            if (offer != null && !applicable.contains(offer) && (keepExpired || couldOfferApplyToTimePeriod(offer))) {
                applicable.add(offer);
            }
        }
        applyOffers(order, applicable);
        recordOfferInfos(order);
        if (save) {
            order = orderService.save(order, false);
        }
        return order;
    }

    /**
     * Runs the processors; a totalitarian offer, when there is one, is applied alone (the one with
     * the lowest priority value).
     */
    protected void applyOffers(Order order, List<Offer> offers) {
        List<Offer> sorted = new ArrayList<>(offers);
        sorted.sort(Comparator.comparingInt(Offer::getPriority));
        for (Offer offer : sorted) {
            if (Boolean.TRUE.equals(offer.isTotalitarianOffer())) {
                sorted = new ArrayList<>();
                sorted.add(offer);
                break;
            }
        }
        itemOfferProcessor.applyItemOffers(order, sorted);
        orderOfferProcessor.applyOrderOffers(order, sorted);
        fulfillmentGroupOfferProcessor.applyFulfillmentGroupOffers(order, sorted);
    }

    /** The amount each offer took off the order, in the order the offers were applied. */
    protected Map<Offer, Money> adjustmentsByOffer(Order order) {
        Map<Offer, Money> amounts = new LinkedHashMap<>();
        for (OrderItem item : order.getOrderItems()) {
            for (OrderItemPriceDetail detail : item.getOrderItemPriceDetails()) {
                for (OrderItemPriceDetailAdjustment adjustment : detail.getOrderItemPriceDetailAdjustments()) {
                    addAmount(amounts, adjustment.getOffer(), adjustment.getValue().multiply(detail.getQuantity()));
                }
            }
        }
        for (OrderAdjustment adjustment : order.getOrderAdjustments()) {
            addAmount(amounts, adjustment.getOffer(), adjustment.getValue());
        }
        for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
            if (fg instanceof FulfillmentGroupImpl) {
                for (FulfillmentGroupAdjustment adjustment : ((FulfillmentGroupImpl) fg).getFulfillmentGroupAdjustments()) {
                    addAmount(amounts, adjustment.getOffer(), adjustment.getValue());
                }
            }
        }
        return amounts;
    }

    private static void addAmount(Map<Offer, Money> amounts, Offer offer, Money value) {
        if (offer != null && value != null) {
            Money current = amounts.get(offer);
            amounts.put(offer, current == null ? value : current.add(value));
        }
    }

    /**
     * Keeps one offer-info link per applied offer with its amount; links of offers that no longer
     * apply are dropped. New links record the code or the chosen customer offer the offer came from.
     */
    protected void recordOfferInfos(Order order) {
        Map<Offer, Money> amounts = adjustmentsByOffer(order);
        Map<Offer, OrderOfferInfoXref> existing = new HashMap<>();
        Iterator<OrderOfferInfoXref> xrefs = order.getOrderOfferInfoXrefs().iterator();
        while (xrefs.hasNext()) {
            OrderOfferInfoXref xref = xrefs.next();
            Offer offer = xref.getOfferInfo() == null ? null : xref.getOfferInfo().getOffer();
            if (offer == null || !amounts.containsKey(offer) || existing.containsKey(offer)) {
                xrefs.remove();
            } else {
                existing.put(offer, xref);
            }
        }
        for (Map.Entry<Offer, Money> entry : amounts.entrySet()) {
            Offer offer = entry.getKey();
            OrderOfferInfoXref xref = existing.get(offer);
            if (xref == null) {
                xref = new OrderOfferInfoXrefImpl();
                xref.setOrder(order);
                xref.setOfferInfo(currentOfferInfo(offer));
                for (OfferCode code : order.getAddedOfferCodes()) {
                    if (offer.equals(code.getOffer())) {
                        xref.setUsedOfferCode(code.getOfferCode());
                    }
                }
                for (CandidateOffer candidate : order.getCandidateOffers()) {
                    if (Boolean.TRUE.equals(candidate.isChosen()) && offer.equals(candidate.getOffer())
                            && candidate.getCustomerOffer() != null) {
                        xref.setCustomerOfferId(candidate.getCustomerOffer().getId());
                    }
                }
                order.getOrderOfferInfoXrefs().add(xref);
            }
            xref.setAmount(entry.getValue());
        }
    }

    /** The offer's latest info when it still describes the offer, else a new one. */
    protected OfferInfo currentOfferInfo(Offer offer) {
        OfferInfo info = offer.getOfferInfo();
        if (info != null && java.util.Objects.equals(info.getName(), offer.getName())
                && java.util.Objects.equals(info.getType(), offer.getType())
                && java.util.Objects.equals(info.getDiscountType(), offer.getDiscountType())
                && info.getValue() != null && offer.getValue() != null && info.getValue().compareTo(offer.getValue()) == 0) {
            return info;
        }
        OfferInfo created = offerDao.saveOfferInfo(new OfferInfoImpl(offer));
        offer.getOfferInfos().add(created);
        return created;
    }

    @Override
    public List<Offer> buildOfferListForOrder(Order order) {
        List<Offer> offers = new ArrayList<>();
        for (Offer offer : offerDao.readOffersByAutomaticDeliveryType()) {
            if (!offers.contains(offer)) {
                offers.add(offer);
            }
        }
        for (OfferCode code : order.getAddedOfferCodes()) {
            if (code.getOffer() != null && !offers.contains(code.getOffer()) && couldOfferApplyToTimePeriod(code.getOffer())) {
                offers.add(code.getOffer());
            }
        }
        extensionManager.getProxy().applyAdditionalFilters(order, offers);
        Customer customer = order.getCustomer();
        if (customer != null && customer.getId() != null) {
            offers.removeIf(offer -> !verifyMaxCustomerUsageThreshold(customer, offer));
        }
        return offers;
    }

    /** No store ties offer codes to customers, so a customer has no codes of their own. */
    @Override
    public List<OfferCode> buildOfferCodeListForCustomer(Customer c) {
        return new ArrayList<>();
    }

    @Override
    public OfferCodeDao getOfferCodeDao() {
        return offerCodeDao;
    }

    @Override
    public void setOfferCodeDao(OfferCodeDao offerCodeDao) {
        this.offerCodeDao = offerCodeDao;
    }

    @Override
    public OfferDao getOfferDao() {
        return offerDao;
    }

    @Override
    public void setOfferDao(OfferDao offerDao) {
        this.offerDao = offerDao;
    }

    @Override
    public OrderOfferProcessor getOrderOfferProcessor() {
        return orderOfferProcessor;
    }

    @Override
    public void setOrderOfferProcessor(OrderOfferProcessor orderOfferProcessor) {
        this.orderOfferProcessor = orderOfferProcessor;
    }

    @Override
    public ItemOfferProcessor getItemOfferProcessor() {
        return itemOfferProcessor;
    }

    @Override
    public void setItemOfferProcessor(ItemOfferProcessor itemOfferProcessor) {
        this.itemOfferProcessor = itemOfferProcessor;
    }

    @Override
    public FulfillmentGroupOfferProcessor getFulfillmentGroupOfferProcessor() {
        return fulfillmentGroupOfferProcessor;
    }

    @Override
    public void setFulfillmentGroupOfferProcessor(FulfillmentGroupOfferProcessor fulfillmentGroupOfferProcessor) {
        this.fulfillmentGroupOfferProcessor = fulfillmentGroupOfferProcessor;
    }

    /**
     * The order and item adjustments the order would get from these offers alone; computed on an
     * unsaved copy, so the order itself is left as it is.
     */
    @Override
    public Money estimateAdjustmentTotal(List<Offer> offers, Order order) throws PricingException {
        Order copy = order.clone(new OrderImpl());
        copy.setStatus(order.getStatus());
        copy.getOrderOfferInfoXrefs().clear();
        List<Offer> applicable = new ArrayList<>();
        for (Offer offer : offers) {
            if (offer != null && couldOfferApplyToTimePeriod(offer)) {
                applicable.add(offer);
            }
        }
        applyOffers(copy, applicable);
        return copy.getTotalAdjustmentsValue();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Order applyAndSaveFulfillmentGroupOffersToOrder(List<Offer> offers, Order order) throws PricingException {
        fulfillmentGroupOfferProcessor.applyFulfillmentGroupOffers(order, offers);
        recordOfferInfos(order);
        return orderService.save(order, false);
    }

    @Override
    public PromotableItemFactory getPromotableItemFactory() {
        return promotableItemFactory;
    }

    @Override
    public void setPromotableItemFactory(PromotableItemFactory promotableItemFactory) {
        this.promotableItemFactory = promotableItemFactory;
    }

    /** True while the customer's submitted orders used the offer fewer times than its per-customer limit. */
    @Override
    public boolean verifyMaxCustomerUsageThreshold(@Nonnull Customer customer, @Nonnull Offer offer) {
        if (!offer.isLimitedUsePerCustomer()) {
            return true;
        }
        TypedQuery<Long> query = em.createQuery("SELECT COUNT(x) FROM " + OrderOfferInfoXrefImpl.class.getName()
                + " x WHERE x.offerInfo.offer.id = :offerId AND x.order.customer.id = :customerId AND x.order.status = :status", Long.class);
        query.setParameter("offerId", offer.getId());
        query.setParameter("customerId", customer.getId());
        query.setParameter("status", OrderStatusType.SUBMITTED.getType());
        Long uses = query.getSingleResult();
        return (uses == null ? 0L : uses) < offer.getMaxUsesPerCustomer();
    }

    @Override
    public boolean verifyMaxCustomerUsageThreshold(@Nonnull Customer customer, @Nonnull OfferCode offerCode) {
        if (!offerCode.isUnlimitedUse() && offerCodeDao.countUses(offerCode) >= offerCode.getMaxUses()) {
            return false;
        }
        return verifyMaxCustomerUsageThreshold(customer, offerCode.getOffer());
    }

    @Override
    public Set<Offer> getUniqueOffersFromOrder(Order order) {
        return new LinkedHashSet<>(adjustmentsByOffer(order).keySet());
    }

    @Override
    public Map<Offer, OfferCode> getOffersRetrievedFromCodes(List<OfferCode> offerCodes, Set<Offer> uniqueOffers) {
        Map<Offer, OfferCode> result = new HashMap<>();
        for (OfferCode code : offerCodes) {
            if (code.getOffer() != null && uniqueOffers.contains(code.getOffer())) {
                result.put(code.getOffer(), code);
            }
        }
        return result;
    }

    @Override
    public Map<Offer, OfferCode> getOffersRetrievedFromCodes(Order order) {
        return getOffersRetrievedFromCodes(order.getAddedOfferCodes(), getUniqueOffersFromOrder(order));
    }

    @Override
    public OrderService getOrderService() {
        return orderService;
    }

    @Override
    public void setOrderService(OrderService orderService) {
        this.orderService = orderService;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public OfferInfo saveOfferInfo(OfferInfo offerInfo) {
        return offerDao.saveOfferInfo(offerInfo);
    }

    @Override
    public OfferInfo findOfferInfoById(Long offerId) {
        return offerDao.readOfferInfoById(offerId);
    }

    /** The customer's available offers; chooseable only leaves out the forced ones, which apply by themselves. */
    @Override
    public List<OfferInfoDTO> getAvailableCustomerOfferInfos(Customer customer, boolean chooseableOnly) {
        List<OfferInfoDTO> infos = new ArrayList<>();
        for (CustomerOffer customerOffer : getAvailableCustomerOffers(customer, chooseableOnly)) {
            Offer offer = customerOffer.getAssignableOffer() == null ? null : customerOffer.getAssignableOffer().getOffer();
            if (offer == null) {
                continue;
            }
            OfferInfoDTO dto = new OfferInfoDTO(offer);
            if (customerOffer.getMarketingMessage() != null) {
                dto.withMarketingMessage(customerOffer.getMarketingMessage());
            }
            if (customerOffer.getAvailableAt() != null) {
                dto.withAvailableAt(customerOffer.getAvailableAt());
            }
            if (customerOffer.getAvailableUntil() != null) {
                dto.withAvailableUntil(customerOffer.getAvailableUntil());
            }
            infos.add(dto);
        }
        return infos;
    }

    @Override
    public List<CustomerOffer> getAvailableCustomerOffers(Customer customer, boolean chooseableOnly) {
        List<CustomerOffer> offers = new ArrayList<>();
        if (customer == null || customer.getId() == null) {
            return offers;
        }
        for (CustomerOffer customerOffer : customerOfferService.getAvailableCustomerOffers(customer)) {
            if (!customerOffer.isActive() || customerOffer.isArchived()
                    || chooseableOnly && Boolean.TRUE.equals(customerOffer.isForced())) {
                continue;
            }
            Offer offer = customerOffer.getAssignableOffer() == null ? null : customerOffer.getAssignableOffer().getOffer();
            if (offer != null && couldOfferApplyToTimePeriod(offer)) {
                offers.add(customerOffer);
            }
        }
        return offers;
    }

    /** A customer offer that has been used on a submitted order is no longer usable. */
    @Override
    @Transactional("rcmTransactionManager")
    public void invalidateCustomerOfferIfNeeded(Customer customer, CustomerOffer customerOffer) {
        if (customerOffer != null && customerOfferService.getCountUsesCustomerOffer(customerOffer) > 0) {
            customerOfferService.invalidate(customerOffer);
        }
    }

    /** A customer offer no submitted order uses any more becomes usable again. */
    @Override
    @Transactional("rcmTransactionManager")
    public void restoreCustomerOfferIfNeeded(Customer customer, CustomerOffer customerOffer) {
        if (customerOffer != null && customerOfferService.getCountUsesCustomerOffer(customerOffer) == 0) {
            customerOfferService.restore(customerOffer);
        }
    }

    /** Takes the order's offer-info links of these offers off the order; the ids come back for revertOfferAudits. */
    @Override
    @Transactional("rcmTransactionManager")
    public List<Long> removeOfferAudits(Long orderId, List<Long> offerIds) {
        List<Long> removed = new ArrayList<>();
        TypedQuery<OrderOfferInfoXrefImpl> query = em.createQuery("SELECT x FROM " + OrderOfferInfoXrefImpl.class.getName()
                + " x WHERE x.order.id = :orderId AND x.offerInfo.offer.id IN :offerIds", OrderOfferInfoXrefImpl.class);
        query.setParameter("orderId", orderId);
        query.setParameter("offerIds", offerIds);
        for (OrderOfferInfoXrefImpl xref : query.getResultList()) {
            removedAudits.put(xref.getId(), orderId);
            xref.getOrder().getOrderOfferInfoXrefs().remove(xref);
            xref.setOrder(null);
            em.save(xref, false);
            removed.add(xref.getId());
        }
        em.flush();
        return removed;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void revertOfferAudits(List<Long> removedOfferAuditIds) {
        for (Long id : removedOfferAuditIds) {
            Long orderId = removedAudits.remove(id);
            OrderOfferInfoXref xref = em.find(OrderOfferInfoXrefImpl.class, id);
            Order order = orderId == null ? null : em.find(OrderImpl.class, orderId);
            if (xref != null && order != null) {
                xref.setOrder(order);
                order.getOrderOfferInfoXrefs().add(xref);
                em.save(xref, false);
            }
        }
        em.flush();
    }

    @Override
    public List<CandidateOfferDTO> calculateCandidateOffers(Order order) {
        return candidateOfferService.getCandidateOffers(order, getAvailableCustomerOffers(order.getCustomer(), true));
    }

    @Override
    @Transactional("rcmTransactionManager")
    public CandidateOfferDTO chooseCandidateOffer(Order order, Long offerId, boolean replaceOthers) throws CandidateOfferException {
        reattach(order);
        CandidateOffer chosen = candidateOfferService.chooseCandidateOffer(offerId, order, order.getCustomer(), replaceOthers);
        for (CandidateOfferDTO dto : candidateOfferService.getCandidateOffersFromOrder(order)) {
            if (dto.getId() != null && dto.getId().equals(chosen.getId())) {
                return dto.withMarketingMessage(chosen.getOffer() == null ? null : chosen.getOffer().getMarketingMessage());
            }
        }
        return new CandidateOfferDTO(chosen.getId(), chosen.getAssignableOfferCode(), Boolean.TRUE.equals(chosen.isBetterOffer()),
                chosen.getEstimateAmount(), chosen.getName(), chosen.getImageUrl(),
                chosen.getOffer() == null ? 0 : chosen.getOffer().getPriority(), chosen.getOffer())
                .withChosen(Boolean.TRUE.equals(chosen.isChosen()));
    }

    /**
     * Joins an order read earlier (outside this transaction) to the running one, so that its
     * candidates load as the same instances the candidate lookups return. An order the
     * transaction already holds, or one another instance of stands for, is left as it is.
     */
    protected void reattach(Order order) {
        if (order == null || order.getId() == null || em.contains(order)) {
            return;
        }
        try {
            em.getEntityManager().unwrap(Session.class).buildLockRequest(LockOptions.NONE).lock(order);
        } catch (NonUniqueObjectException e) {
            // another instance of the order is already part of the transaction
        }
    }

    @Override
    public AssignableOfferService getAssignableOfferService() {
        return assignableOfferService;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public CandidateOffer createCandidateOffer(Order order, CandidateOfferDTO candidateOfferDto) {
        // The product's service fills the candidate (a new one, or the order's existing one for the
        // offer); it is stored here as one of the order's candidates.
        CandidateOffer candidate = candidateOfferService.create(order, candidateOfferDto);
        candidate.setPriority(candidateOfferDto.getPriority());
        if (!order.getCandidateOffers().contains(candidate)) {
            order.getCandidateOffers().add(candidate);
        }
        return em.save(candidate, true);
    }

    @Override
    public List<CandidateOfferDTO> getCandidateOffersFromOrder(Order order) {
        return candidateOfferService.getCandidateOffersFromOrder(order);
    }

    @Override
    public Offer findOfferByAlias(String alias) {
        return findOfferByAlias(alias, false);
    }

    @Override
    public Offer findOfferByAlias(String alias, boolean qualifier) {
        return offerDao.readOfferByAlias(alias, qualifier);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void deleteOffer(Offer offer) {
        offerDao.delete(offer);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void deleteOrderAdjustments(List<OrderAdjustment> orderAdjustments) {
        for (OrderAdjustment adjustment : orderAdjustments) {
            if (adjustment.getOrder() != null) {
                adjustment.getOrder().getOrderAdjustments().remove(adjustment);
            }
            if (adjustment.getId() != null) {
                OrderAdjustment managed = em.contains(adjustment) ? adjustment
                        : em.find(org.dalnovan.core.offer.domain.OrderAdjustmentImpl.class, adjustment.getId());
                if (managed != null) {
                    em.remove(managed);
                }
            }
        }
    }

    @Override
    public List<Offer> getFulfillmentOffers(FulfillmentOfferType newOfferType, Boolean active) {
        return offerDao.readFulfillmentOffers(newOfferType, active);
    }

    @Override
    public boolean couldOfferApplyToTimePeriod(Offer offer) {
        return OfferDaoImpl.isAvailable(offer, LocalDateTime.now());
    }
}
