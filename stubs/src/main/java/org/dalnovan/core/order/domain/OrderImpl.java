// Stand-in for the framework's order domain: written from how this code calls it.
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.core.offer.domain.CandidateOffer;
import io.lanrara.core.offer.domain.CandidateOfferImpl;
import io.lanrara.core.order.domain.OrderOfferInfoXref;
import io.lanrara.core.order.domain.OrderOfferInfoXrefImpl;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.domain.ReplacedOrder;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.currency.domain.BroadleafCurrencyImpl;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.site.domain.Site;
import org.dalnovan.common.site.domain.SiteImpl;
import org.dalnovan.common.workflow.ActivityMessageDTO;
import org.dalnovan.core.offer.domain.OfferCode;
import org.dalnovan.core.offer.domain.OfferCodeImpl;
import org.dalnovan.core.offer.domain.OrderAdjustment;
import org.dalnovan.core.offer.domain.OrderAdjustmentImpl;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.OrderPaymentImpl;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;

/**
 * The order entity; the product's placed, checkout and replaced orders extend it in joined tables.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ORDER")
public class OrderImpl implements Order {

    private static final long serialVersionUID = 1L;

    @Id
    @IdGenerator(value = "OrderId", columnName = "ORDER_ID")
    protected Long id;

    @Column(name = "NAME")
    protected String name;

    @ManyToOne(targetEntity = CustomerImpl.class)
    @JoinColumn(name = "CUSTOMER_ID")
    protected Customer customer;

    @ManyToOne(targetEntity = SiteImpl.class)
    @JoinColumn(name = "SITE_ID")
    protected Site site;

    @Column(name = "ORDER_STATUS")
    protected String status;

    @Column(name = "ORDER_NUMBER")
    protected String orderNumber;

    @Column(name = "EMAIL_ADDRESS")
    protected String emailAddress;

    @Column(name = "PHONE_NUMBER")
    protected String phoneNumber;

    @Column(name = "SUBMIT_DATE")
    protected LocalDateTime submitDate;

    @Column(name = "DATE_CREATED")
    protected LocalDateTime createdDate;

    @Column(name = "DATE_UPDATED")
    protected LocalDateTime lastUpdated;

    @ManyToOne(targetEntity = BroadleafCurrencyImpl.class)
    @JoinColumn(name = "CURRENCY_CODE")
    protected BroadleafCurrency currency;

    @Column(name = "IS_LATEST_VERSIONED")
    protected Boolean latestVersionedOrder;

    @Column(name = "ORDER_SUBTOTAL", precision = 19, scale = 5)
    protected BigDecimal subTotal;

    @Column(name = "ORDER_TOTAL", precision = 19, scale = 5)
    protected BigDecimal total;

    @Column(name = "TOTAL_TAX", precision = 19, scale = 5)
    protected BigDecimal totalTax;

    @Column(name = "TOTAL_SHIPPING", precision = 19, scale = 5)
    protected BigDecimal totalShipping;

    @Column(name = "TOTAL_FULFILLMENT_CHARGES", precision = 19, scale = 5)
    protected BigDecimal totalFulfillmentCharges;

    @OneToMany(mappedBy = "order", targetEntity = OrderItemImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    protected List<OrderItem> orderItems = new ArrayList<>();

    @OneToMany(mappedBy = "order", targetEntity = FulfillmentGroupImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    protected List<FulfillmentGroup> fulfillmentGroups = new ArrayList<>();

    @OneToMany(mappedBy = "order", targetEntity = OrderPaymentImpl.class, cascade = CascadeType.ALL)
    protected List<OrderPayment> payments = new ArrayList<>();

    @OneToMany(mappedBy = "order", targetEntity = OrderAdjustmentImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    protected List<OrderAdjustment> orderAdjustments = new ArrayList<>();

    @ManyToMany(targetEntity = OfferCodeImpl.class)
    @JoinTable(name = "T_ORDER_OFFER_CODE_XREF", joinColumns = @JoinColumn(name = "ORDER_ID"),
            inverseJoinColumns = @JoinColumn(name = "OFFER_CODE_ID"))
    protected List<OfferCode> addedOfferCodes = new ArrayList<>();

    @OneToMany(mappedBy = "order", targetEntity = OrderOfferInfoXrefImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    protected List<OrderOfferInfoXref> orderOfferInfoXrefs = new ArrayList<>();

    @OneToMany(mappedBy = "order", targetEntity = CandidateOfferImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    protected List<CandidateOffer> candidateOffers = new ArrayList<>();

    @Transient
    protected List<ActivityMessageDTO> activityMessages = new ArrayList<>();

    @PrePersist
    @PreUpdate
    protected void stampDates() {
        LocalDateTime now = LocalDateTime.now();
        if (createdDate == null) {
            createdDate = now;
        }
        lastUpdated = now;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Customer getCustomer() {
        return customer;
    }

    @Override
    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    @Override
    public Site getSite() {
        return site;
    }

    @Override
    public void setSite(Site site) {
        this.site = site;
    }

    @Override
    public OrderStatusType getStatus() {
        return status == null ? null : OrderStatusType.getInstance(OrderStatusType.class, status);
    }

    @Override
    public void setStatus(OrderStatusType status) {
        this.status = status == null ? null : status.getType();
    }

    @Override
    public String getOrderNumber() {
        return orderNumber;
    }

    @Override
    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    @Override
    public String getEmailAddress() {
        return emailAddress;
    }

    @Override
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public LocalDateTime getSubmitDate() {
        return submitDate;
    }

    @Override
    public void setSubmitDate(LocalDateTime submitDate) {
        this.submitDate = submitDate;
    }

    @Override
    public LocalDateTime getCreatedDate() {
        return createdDate;
    }

    @Override
    public LocalDateTime getLastUpdated() {
        return lastUpdated;
    }

    /** When the order was last stored. */
    public LocalDateTime getUpdatedAt() {
        return lastUpdated;
    }

    @Override
    public void setLastUpdated(LocalDateTime lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    @Override
    public BroadleafCurrency getCurrency() {
        return currency;
    }

    @Override
    public void setCurrency(BroadleafCurrency currency) {
        this.currency = currency;
    }

    @Override
    public Boolean getLatestVersionedOrder() {
        return latestVersionedOrder;
    }

    @Override
    public void setLatestVersionedOrder(Boolean latestVersionedOrder) {
        this.latestVersionedOrder = latestVersionedOrder;
    }

    @Override
    public Money getSubTotal() {
        return Amounts.money(subTotal);
    }

    @Override
    public void setSubTotal(Money subTotal) {
        this.subTotal = Amounts.amount(subTotal);
    }

    @Override
    public Money getTotal() {
        return Amounts.money(total);
    }

    @Override
    public void setTotal(Money total) {
        this.total = Amounts.amount(total);
    }

    @Override
    public Money getTotalTax() {
        return Amounts.money(totalTax);
    }

    @Override
    public void setTotalTax(Money totalTax) {
        this.totalTax = Amounts.amount(totalTax);
    }

    @Override
    public Money getTotalShipping() {
        return Amounts.money(totalShipping);
    }

    @Override
    public void setTotalShipping(Money totalShipping) {
        this.totalShipping = Amounts.amount(totalShipping);
    }

    @Override
    public Money getTotalFulfillmentCharges() {
        return Amounts.money(totalFulfillmentCharges);
    }

    @Override
    public void setTotalFulfillmentCharges(Money totalFulfillmentCharges) {
        this.totalFulfillmentCharges = Amounts.amount(totalFulfillmentCharges);
    }

    @Override
    public Money getOrderAdjustmentsValue() {
        Money value = Amounts.money(null);
        for (OrderAdjustment adjustment : getOrderAdjustments()) {
            value = value.add(adjustment.getValue());
        }
        return value;
    }

    @Override
    public Money getItemAdjustmentsValue() {
        Money value = Amounts.money(null);
        for (OrderItem item : getOrderItems()) {
            value = value.add(item.getTotalAdjustmentValue());
        }
        return value;
    }

    @Override
    public Money getFulfillmentGroupAdjustmentsValue() {
        Money value = Amounts.money(null);
        for (FulfillmentGroup fg : getFulfillmentGroups()) {
            if (fg instanceof FulfillmentGroupImpl) {
                value = value.add(((FulfillmentGroupImpl) fg).getFulfillmentGroupAdjustmentsValue());
            }
        }
        return value;
    }

    @Override
    public Money getTotalAdjustmentsValue() {
        return getOrderAdjustmentsValue().add(getItemAdjustmentsValue());
    }

    @Override
    public Money getTotalAfterAppliedPayments() {
        Money remaining = getTotal();
        for (OrderPayment payment : getPayments()) {
            if (payment.isActive() && payment.getAmount() != null) {
                remaining = remaining.subtract(payment.getAmount());
            }
        }
        return remaining;
    }

    @Override
    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    @Override
    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    @Override
    public void addOrderItem(OrderItem orderItem) {
        orderItem.setOrder(this);
        orderItems.add(orderItem);
    }

    @Override
    public List<DiscreteOrderItem> getDiscreteOrderItems() {
        List<DiscreteOrderItem> items = new ArrayList<>();
        for (OrderItem item : getOrderItems()) {
            if (item instanceof DiscreteOrderItem) {
                items.add((DiscreteOrderItem) item);
            } else if (item instanceof BundleOrderItem) {
                items.addAll(((BundleOrderItem) item).getDiscreteOrderItems());
            }
        }
        return items;
    }

    @Override
    public List<FulfillmentGroup> getFulfillmentGroups() {
        return fulfillmentGroups;
    }

    @Override
    public void setFulfillmentGroups(List<FulfillmentGroup> fulfillmentGroups) {
        this.fulfillmentGroups = fulfillmentGroups;
    }

    @Override
    public List<FulfillmentGroupItem> getFulfillmentGroupItems() {
        List<FulfillmentGroupItem> items = new ArrayList<>();
        for (FulfillmentGroup fg : getFulfillmentGroups()) {
            items.addAll(fg.getFulfillmentGroupItems());
        }
        return items;
    }

    @Override
    public List<OrderPayment> getPayments() {
        return payments;
    }

    @Override
    public void setPayments(List<OrderPayment> payments) {
        this.payments = payments;
    }

    @Override
    public List<OrderAdjustment> getOrderAdjustments() {
        return orderAdjustments;
    }

    @Override
    public void setOrderAdjustments(List<OrderAdjustment> orderAdjustments) {
        this.orderAdjustments = orderAdjustments;
    }

    @Override
    public List<OfferCode> getAddedOfferCodes() {
        return addedOfferCodes;
    }

    @Override
    public void setAddedOfferCodes(List<OfferCode> addedOfferCodes) {
        this.addedOfferCodes = addedOfferCodes;
    }

    @Override
    public void addOfferCode(OfferCode offerCode) {
        if (!addedOfferCodes.contains(offerCode)) {
            addedOfferCodes.add(offerCode);
        }
    }

    @Override
    public List<OrderOfferInfoXref> getOrderOfferInfoXrefs() {
        return orderOfferInfoXrefs;
    }

    @Override
    public void setOrderOfferInfoXrefs(List<OrderOfferInfoXref> orderOfferInfoXrefs) {
        this.orderOfferInfoXrefs = orderOfferInfoXrefs;
    }

    @Override
    public List<CandidateOffer> getCandidateOffers() {
        return candidateOffers;
    }

    @Override
    public void setCandidateOffers(List<CandidateOffer> candidateOffers) {
        this.candidateOffers = candidateOffers;
    }

    @Override
    public PlacedOrder getOriginPlacedOrder() {
        if (this instanceof PlacedOrder) {
            return (PlacedOrder) this;
        }
        if (this instanceof ReplacedOrder) {
            return ((ReplacedOrder) this).getParentOrder();
        }
        return null;
    }

    @Override
    public List<ActivityMessageDTO> getActivityMessages() {
        return activityMessages;
    }

    @Override
    public void setActivityMessages(List<ActivityMessageDTO> activityMessages) {
        this.activityMessages = activityMessages;
    }

    @Override
    public Money calculateSubTotal() {
        Money value = Amounts.money(null);
        for (OrderItem item : getOrderItems()) {
            value = value.add(item.getTotalPrice());
        }
        setSubTotal(value);
        return value;
    }

    @Override
    public void assignOrderItemsFinalPrice() {
        for (OrderItem item : getOrderItems()) {
            if (item instanceof OrderItemImpl) {
                ((OrderItemImpl) item).assignFinalPrice();
            }
        }
    }

    @Override
    public Order clone(Order target) {
        target.setName(name);
        target.setCustomer(customer);
        target.setSite(site);
        target.setOrderNumber(orderNumber);
        target.setEmailAddress(emailAddress);
        target.setPhoneNumber(phoneNumber);
        target.setCurrency(currency);
        target.setSubmitDate(submitDate);
        target.setSubTotal(getSubTotal());
        target.setTotal(getTotal());
        target.setTotalTax(getTotalTax());
        target.setTotalShipping(getTotalShipping());
        target.setTotalFulfillmentCharges(getTotalFulfillmentCharges());
        Map<OrderItem, OrderItem> copies = new HashMap<>();
        for (OrderItem item : getOrderItems()) {
            if (!copies.containsKey(item)) {
                cloneItem(item, copies);
            }
        }
        for (OrderItem item : getOrderItems()) {
            target.addOrderItem(copies.get(item));
        }
        for (OrderItem copy : copies.values()) {
            // a bundle's parts belong to the order through their bundle only
            if (!copy.isBundleChildOrderItem()) {
                copy.setOrder(target);
            }
        }
        for (FulfillmentGroup fg : getFulfillmentGroups()) {
            FulfillmentGroup fgCopy = ((FulfillmentGroupImpl) fg).copyTo(new FulfillmentGroupImpl());
            fgCopy.setOrder(target);
            for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
                FulfillmentGroupItemImpl fgiCopy = new FulfillmentGroupItemImpl();
                ((FulfillmentGroupItemImpl) fgi).copyTo(fgiCopy);
                OrderItem itemCopy = copies.get(fgi.getOrderItem());
                fgiCopy.setOrderItem(itemCopy == null ? fgi.getOrderItem() : itemCopy);
                fgCopy.addFulfillmentGroupItem(fgiCopy);
            }
            target.getFulfillmentGroups().add(fgCopy);
        }
        for (OrderOfferInfoXref xref : getOrderOfferInfoXrefs()) {
            OrderOfferInfoXref xrefCopy = xref.clone();
            xrefCopy.setOrder(target);
            target.getOrderOfferInfoXrefs().add(xrefCopy);
        }
        return target;
    }

    private OrderItem cloneItem(OrderItem item, Map<OrderItem, OrderItem> copies) {
        OrderItem copy;
        try {
            copy = (OrderItem) org.hibernate.Hibernate.getClass(item).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        item.copyTo(copy);
        copies.put(item, copy);
        if (item instanceof BundleOrderItem) {
            for (DiscreteOrderItem child : ((BundleOrderItem) item).getDiscreteOrderItems()) {
                DiscreteOrderItem childCopy = (DiscreteOrderItem) cloneItem(child, copies);
                childCopy.setBundleOrderItem((BundleOrderItem) copy);
                ((BundleOrderItem) copy).getDiscreteOrderItems().add(childCopy);
            }
        }
        for (OrderItem child : item.getChildOrderItems()) {
            OrderItem childCopy = copies.containsKey(child) ? copies.get(child) : cloneItem(child, copies);
            childCopy.setParentOrderItem(copy);
            copy.getChildOrderItems().add(childCopy);
        }
        return copy;
    }
}
