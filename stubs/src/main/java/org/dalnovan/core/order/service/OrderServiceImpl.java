// Stand-in for the framework's order services: written from how this code calls it.
package org.dalnovan.core.order.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.CheckoutOrderImpl;
import io.lanrara.core.order.domain.ClaimCancel;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.domain.ReplacedOrder;
import io.lanrara.core.order.service.dto.AdditionalRewardInfo;
import io.lanrara.core.order.service.dto.OrderSearchForm;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.crm.rank.domain.CustomerRank;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.dalnovan.common.currency.service.BroadleafCurrencyService;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.Processor;
import io.lanrara.common.workflow.WorkflowException;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferCode;
import org.dalnovan.core.offer.service.exception.OfferAlreadyAddedException;
import org.dalnovan.core.offer.service.exception.OfferException;
import org.dalnovan.core.offer.service.exception.OfferExpiredException;
import org.dalnovan.core.offer.service.exception.OfferMaxUseExceededException;
import org.dalnovan.core.offer.dao.OfferCodeDao;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderImpl;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.exception.RemoveFromCartException;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Plain JPA order service; saving with pricing runs the {@code pricing} processor, whose last step
 * stores the order.
 */
@Service("blOrderService")
public class OrderServiceImpl implements OrderService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Lazy
    @Resource(name = "pricing")
    protected Processor pricingWorkflow;

    @Resource(name = "blOfferCodeDao")
    protected OfferCodeDao offerCodeDao;

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "blCurrencyService")
    protected BroadleafCurrencyService currencyService;

    @Value("${platform.config.core.reward.adjust.proportion.by.payment.type:false}")
    protected boolean adjustRewardProportionByPaymentType;

    @Override
    @Transactional("rcmTransactionManager")
    public Order createNewCartForCustomer(Customer customer) {
        Order cart = em.create(CheckoutOrder.class);
        initialize(cart, customer);
        cart.setStatus(OrderStatusType.IN_PROCESS);
        return em.save(cart, true);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Order createNamedOrderForCustomer(String name, Customer customer) {
        Order order = em.create(CheckoutOrder.class);
        initialize(order, customer);
        order.setName(name);
        order.setStatus(OrderStatusType.NAMED);
        return em.save(order, true);
    }

    /** The customer, their site and contact, and the default currency of a new order. */
    protected void initialize(Order order, Customer customer) {
        order.setCustomer(customer);
        order.setCurrency(currencyService.findDefaultBroadleafCurrency());
        order.setLatestVersionedOrder(true);
        if (customer != null) {
            order.setSite(customer.getSite());
            order.setEmailAddress(customer.getEmailAddress());
            order.setPhoneNumber(customer.getPhoneNumber());
            if (order instanceof PlacedOrder) {
                // the device the customer shops with, as claims and replaced orders take it
                ((PlacedOrder) order).setDeviceType(customer.getCurrentDevice());
            }
        }
    }

    @Override
    public PlacedOrder createCalculatorCart() {
        PlacedOrder calculator = em.create(CheckoutOrder.class);
        calculator.setCurrency(currencyService.findDefaultBroadleafCurrency());
        calculator.setStatus(OrderStatusType.CALCULATOR);
        return calculator;
    }

    @Override
    public ReplacedOrder createReplacedOrder(ClaimCancel claimCancel) {
        ReplacedOrder replacedOrder = em.create(ReplacedOrder.class);
        replacedOrder.setClaimCancel(claimCancel);
        replacedOrder.setLatestVersionedOrder(true);
        return replacedOrder;
    }

    @Override
    public ExchangeOrder createExchangeOrder(ClaimReturn claimReturn) {
        ExchangeOrder exchangeOrder = em.create(ExchangeOrder.class);
        exchangeOrder.setClaimReturn(claimReturn);
        exchangeOrder.setStatus(OrderStatusType.EXCHANGE_READY);
        if (claimReturn != null && claimReturn.getPlacedOrder() != null) {
            exchangeOrder.setCustomer(claimReturn.getPlacedOrder().getCustomer());
            exchangeOrder.setCurrency(claimReturn.getPlacedOrder().getCurrency());
            exchangeOrder.setSite(claimReturn.getPlacedOrder().getSite());
        }
        return exchangeOrder;
    }

    @Override
    public Order findOrderById(Long orderId) {
        return findOrderById(orderId, false);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Order findOrderById(Long orderId, boolean refresh) {
        if (orderId == null) {
            return null;
        }
        Order order = em.find(OrderImpl.class, orderId);
        if (order != null && refresh && em.contains(order)) {
            em.refresh(order);
        }
        return order;
    }

    @Override
    public CheckoutOrder findOrderByOrderNumber(String orderNumber) {
        TypedQuery<CheckoutOrderImpl> query = em.createQuery(
                "SELECT o FROM " + CheckoutOrderImpl.class.getName() + " o WHERE o.orderNumber = :orderNumber", CheckoutOrderImpl.class);
        query.setParameter("orderNumber", orderNumber);
        List<CheckoutOrderImpl> orders = query.getResultList();
        return orders.isEmpty() ? null : orders.get(0);
    }

    @Override
    public Order findNamedOrderForCustomer(String name, Customer customer) {
        if (customer == null) {
            return null;
        }
        TypedQuery<Order> query = em.createQuery("SELECT o FROM " + OrderImpl.class.getName()
                + " o WHERE o.customer.id = :customerId AND o.status = :status AND o.name = :name ORDER BY o.id", Order.class);
        query.setParameter("customerId", customer.getId());
        query.setParameter("status", OrderStatusType.NAMED.getType());
        query.setParameter("name", name);
        List<Order> orders = query.getResultList();
        return orders.isEmpty() ? null : orders.get(0);
    }

    @Override
    public List<Order> findOrdersForCustomer(Customer customer) {
        return findOrdersForCustomer(customer, null);
    }

    @Override
    public List<Order> findOrdersForCustomer(Customer customer, OrderStatusType status) {
        if (customer == null) {
            return new ArrayList<>();
        }
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Order> criteria = builder.createQuery(Order.class);
        Root<OrderImpl> root = criteria.from(OrderImpl.class);
        criteria.select(root);
        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.equal(root.get("customer").get("id"), customer.getId()));
        if (status != null) {
            predicates.add(builder.equal(root.get("status"), status.getType()));
        }
        criteria.where(predicates.toArray(new Predicate[0]));
        criteria.orderBy(builder.asc(root.get("id")));
        return em.createQuery(criteria).getResultList();
    }

    @Override
    public List<CheckoutOrder> getCheckoutOrders(OrderSearchForm form) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<CheckoutOrder> criteria = builder.createQuery(CheckoutOrder.class);
        Root<CheckoutOrderImpl> root = criteria.from(CheckoutOrderImpl.class);
        criteria.select(root);
        criteria.where(checkoutOrderPredicates(builder, root, form));
        criteria.orderBy(builder.desc(root.get("submitDate")));
        return em.createQuery(criteria).getResultList();
    }

    @Override
    public Integer getCheckoutOrdersCount(OrderSearchForm form) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<CheckoutOrderImpl> root = criteria.from(CheckoutOrderImpl.class);
        criteria.select(builder.count(root));
        criteria.where(checkoutOrderPredicates(builder, root, form));
        Long count = em.createQuery(criteria).getSingleResult();
        return count == null ? 0 : count.intValue();
    }

    /** Submitted checkout orders of the form's customer, submitted within the form's dates. */
    protected Predicate[] checkoutOrderPredicates(CriteriaBuilder builder, Root<CheckoutOrderImpl> root, OrderSearchForm form) {
        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.equal(root.get("status"), OrderStatusType.SUBMITTED.getType()));
        if (form != null) {
            if (form.getCustomer() != null) {
                predicates.add(builder.equal(root.get("customer").get("id"), form.getCustomer().getId()));
            }
            if (form.getAvailableAt() != null) {
                predicates.add(builder.greaterThanOrEqualTo(root.get("submitDate"), form.getAvailableAt()));
            }
            if (form.getAvailableUntil() != null) {
                predicates.add(builder.lessThanOrEqualTo(root.get("submitDate"), form.getAvailableUntil()));
            }
        }
        return predicates.toArray(new Predicate[0]);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Order save(Order order, Boolean priceOrder) throws PricingException {
        if (Boolean.TRUE.equals(priceOrder)) {
            try {
                ProcessContext<Order> context = pricingWorkflow.doActivities(order);
                return context.getSeedData();
            } catch (WorkflowException e) {
                Throwable cause = e.getCause() == null ? e : e.getCause();
                if (cause instanceof PricingException) {
                    throw (PricingException) cause;
                }
                throw new PricingException("Unable to price order " + order.getId(), cause);
            }
        }
        return persist(order);
    }

    /** Stores the order (persist when new, merge otherwise) and flushes. */
    @Transactional("rcmTransactionManager")
    public Order persist(Order order) {
        return em.save(order, true);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Order reloadOrder(Order order) {
        if (order == null || order.getId() == null) {
            return order;
        }
        if (em.contains(order)) {
            em.refresh(order);
            return order;
        }
        return em.find(OrderImpl.class, order.getId());
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void deleteOrder(Order order) {
        Order managed = em.contains(order) ? order : em.find(OrderImpl.class, order.getId());
        if (managed != null) {
            em.remove(managed);
            em.flush();
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Order addOfferCode(Order order, OfferCode offerCode, boolean priceOrder) throws PricingException, OfferException {
        if (order.getAddedOfferCodes().contains(offerCode)) {
            throw new OfferAlreadyAddedException("The offer code " + offerCode.getOfferCode() + " has already been added");
        }
        if (!isOfferCodeAvailableNow(offerCode)) {
            throw new OfferExpiredException("The offer code " + offerCode.getOfferCode() + " is not available now");
        }
        if (!offerCode.isUnlimitedUse() && offerCodeDao.countUses(offerCode) >= offerCode.getMaxUses()) {
            throw new OfferMaxUseExceededException("The offer code " + offerCode.getOfferCode() + " has been used up");
        }
        order.addOfferCode(offerCode);
        // Without pricing the caller saves the order itself (usually priced right after).
        return priceOrder ? save(order, true) : order;
    }

    /** The code's own dates and its offer's dates both hold now. */
    protected boolean isOfferCodeAvailableNow(OfferCode offerCode) {
        java.time.LocalDateTime now = java.time.LocalDateTime.now();
        if (offerCode.getStartDate() != null && now.isBefore(offerCode.getStartDate())) {
            return false;
        }
        if (offerCode.getEndDate() != null && !now.isBefore(offerCode.getEndDate())) {
            return false;
        }
        Offer offer = offerCode.getOffer();
        if (offer.getAvailableAt() != null && now.isBefore(offer.getAvailableAt())) {
            return false;
        }
        return offer.getAvailableUntil() == null || now.isBefore(offer.getAvailableUntil());
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Order addOfferCodes(Order order, List<OfferCode> offerCodes, boolean priceOrder) throws PricingException, OfferException {
        for (OfferCode offerCode : offerCodes) {
            if (!order.getAddedOfferCodes().contains(offerCode) && isOfferCodeAvailableNow(offerCode)) {
                order.addOfferCode(offerCode);
            }
        }
        return priceOrder ? save(order, true) : order;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Order removeOfferCode(Order order, OfferCode offerCode, boolean priceOrder) throws PricingException {
        order.getAddedOfferCodes().remove(offerCode);
        return priceOrder ? save(order, true) : order;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Order removeEmptyItem(Long orderId, Long orderItemId) throws RemoveFromCartException {
        Order order = findOrderById(orderId);
        if (order == null) {
            throw new RemoveFromCartException("Order " + orderId + " not found");
        }
        OrderItem target = null;
        for (OrderItem item : order.getOrderItems()) {
            if (item.getId().equals(orderItemId)) {
                target = item;
            }
        }
        if (target == null) {
            throw new RemoveFromCartException("Order item " + orderItemId + " not found in order " + orderId);
        }
        fulfillmentGroupService.removeOrderItemFromFullfillmentGroups(order, target);
        order.getOrderItems().remove(target);
        return em.save(order, true);
    }

    @Override
    public boolean isAdjustRewardProportionByPaymentType() {
        return adjustRewardProportionByPaymentType;
    }

    @Override
    public AdditionalRewardInfo getAdditionalRewardInfo(Order order, boolean adjustRewardProportion) {
        AdditionalRewardInfo info = new AdditionalRewardInfo();
        // Items discounted by an offer that excludes rewards earn none.
        for (OrderItem item : order.getOrderItems()) {
            for (org.dalnovan.core.order.domain.OrderItemPriceDetail detail : item.getOrderItemPriceDetails()) {
                for (org.dalnovan.core.offer.domain.OrderItemPriceDetailAdjustment adjustment : detail.getOrderItemPriceDetailAdjustments()) {
                    if (adjustment.getOffer() != null && Boolean.TRUE.equals(adjustment.getOffer().isExcludeReward())) {
                        info.addOrderItem(item.getId());
                    }
                }
            }
        }
        for (org.dalnovan.core.offer.domain.OrderAdjustment adjustment : order.getOrderAdjustments()) {
            if (adjustment.getOffer() != null && Boolean.TRUE.equals(adjustment.getOffer().isExcludeReward())) {
                info.withExcludeReward(true);
            }
        }
        if (adjustRewardProportion) {
            // Only the share of the total not paid by credit earns a reward.
            Money total = order.getTotal();
            Money credit = new Money(BigDecimal.ZERO);
            for (org.dalnovan.core.payment.domain.OrderPayment payment : order.getPayments()) {
                if (payment.isActive() && org.dalnovan.common.payment.PaymentType.CUSTOMER_CREDIT.equals(payment.getType())) {
                    credit = credit.add(payment.getAmount());
                }
            }
            if (total.getAmount().signum() > 0) {
                BigDecimal rewarded = total.getAmount().subtract(credit.getAmount()).max(BigDecimal.ZERO);
                info.withPercentage(rewarded.multiply(BigDecimal.valueOf(100))
                        .divide(total.getAmount(), 4, RoundingMode.HALF_UP).doubleValue());
            }
        }
        return info;
    }

    @Override
    public Money getRewardAmount(Customer customer, CustomerRank rank, Sku sku, Money amount, int quantity, Double percentage) {
        if (rank == null || amount == null || rank.getRewardRate() == null || rank.getRewardRate() <= 0) {
            return new Money(BigDecimal.ZERO);
        }
        BigDecimal share = percentage == null ? BigDecimal.ONE : BigDecimal.valueOf(percentage).divide(BigDecimal.valueOf(100));
        BigDecimal reward = amount.getAmount().multiply(BigDecimal.valueOf(rank.getRewardRate()))
                .divide(BigDecimal.valueOf(100)).multiply(share).setScale(amount.getCurrency().getDefaultFractionDigits(), RoundingMode.DOWN);
        return new Money(reward);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Order calculateRewardAmount(Order order) throws PricingException {
        // The replaced order keeps the reward of each completed detail in step with the quantity
        // it still holds.
        for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
            for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                for (FulfillmentGroupItemDetail detail : fgi.getFulfillmentGroupItemDetails(FulfillmentGroupItemDetailType.COMPLETED)) {
                    if (detail.getRewardAmount() != null && detail.getQuantity() != null && detail.getQuantity() > fgi.getQuantity()
                            && detail.getQuantity() > 0) {
                        BigDecimal unit = detail.getRewardAmount().getAmount()
                                .divide(BigDecimal.valueOf(detail.getQuantity()), detail.getRewardAmount().getCurrency().getDefaultFractionDigits(), RoundingMode.DOWN);
                        detail.setRewardAmount(new Money(unit.multiply(BigDecimal.valueOf(fgi.getQuantity()))));
                    }
                }
            }
        }
        return save(order, false);
    }
}
