// Stand-in for the framework's order domain: written from how this code calls it.
package org.dalnovan.core.order.domain;

import io.lanrara.core.offer.domain.CandidateOffer;
import io.lanrara.core.order.domain.OrderOfferInfoXref;
import io.lanrara.core.order.domain.PlacedOrder;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.site.domain.Site;
import org.dalnovan.common.workflow.ActivityMessageDTO;
import org.dalnovan.core.offer.domain.OfferCode;
import org.dalnovan.core.offer.domain.OrderAdjustment;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.profile.core.domain.Customer;

/**
 * An order (a cart while it is IN_PROCESS): items, fulfillment groups, payments, adjustments and
 * the totals the pricing step computes.
 */
public interface Order extends Serializable {

    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);

    Customer getCustomer();

    void setCustomer(Customer customer);

    Site getSite();

    void setSite(Site site);

    OrderStatusType getStatus();

    void setStatus(OrderStatusType status);

    String getOrderNumber();

    void setOrderNumber(String orderNumber);

    String getEmailAddress();

    void setEmailAddress(String emailAddress);

    String getPhoneNumber();

    void setPhoneNumber(String phoneNumber);

    LocalDateTime getSubmitDate();

    void setSubmitDate(LocalDateTime submitDate);

    LocalDateTime getCreatedDate();

    LocalDateTime getLastUpdated();

    void setLastUpdated(LocalDateTime lastUpdated);

    BroadleafCurrency getCurrency();

    void setCurrency(BroadleafCurrency currency);

    Boolean getLatestVersionedOrder();

    void setLatestVersionedOrder(Boolean latestVersionedOrder);

    /** Whether offers may apply to this order; subtypes can say no. */
    default Boolean getDiscountable() {
        return true;
    }

    Money getSubTotal();

    void setSubTotal(Money subTotal);

    Money getTotal();

    void setTotal(Money total);

    Money getTotalTax();

    void setTotalTax(Money totalTax);

    Money getTotalShipping();

    void setTotalShipping(Money totalShipping);

    Money getTotalFulfillmentCharges();

    void setTotalFulfillmentCharges(Money totalFulfillmentCharges);

    /** Order-level adjustments plus item adjustments. */
    Money getTotalAdjustmentsValue();

    Money getOrderAdjustmentsValue();

    Money getItemAdjustmentsValue();

    Money getFulfillmentGroupAdjustmentsValue();

    /** The total less the amounts of the active payments. */
    Money getTotalAfterAppliedPayments();

    List<OrderItem> getOrderItems();

    void setOrderItems(List<OrderItem> orderItems);

    void addOrderItem(OrderItem orderItem);

    List<DiscreteOrderItem> getDiscreteOrderItems();

    List<FulfillmentGroup> getFulfillmentGroups();

    void setFulfillmentGroups(List<FulfillmentGroup> fulfillmentGroups);

    /** Every item of every fulfillment group of this order. */
    List<FulfillmentGroupItem> getFulfillmentGroupItems();

    List<OrderPayment> getPayments();

    void setPayments(List<OrderPayment> payments);

    List<OrderAdjustment> getOrderAdjustments();

    void setOrderAdjustments(List<OrderAdjustment> orderAdjustments);

    List<OfferCode> getAddedOfferCodes();

    void setAddedOfferCodes(List<OfferCode> addedOfferCodes);

    void addOfferCode(OfferCode offerCode);

    List<OrderOfferInfoXref> getOrderOfferInfoXrefs();

    void setOrderOfferInfoXrefs(List<OrderOfferInfoXref> orderOfferInfoXrefs);

    List<CandidateOffer> getCandidateOffers();

    void setCandidateOffers(List<CandidateOffer> candidateOffers);

    /** Recomputes the sub total from the items (price x quantity) and returns it. */
    Money calculateSubTotal();

    void assignOrderItemsFinalPrice();

    /** The placed order this order stems from: itself when placed, the parent of a replaced order. */
    PlacedOrder getOriginPlacedOrder();

    /** Messages the last cart operation left for the caller; not stored. */
    List<ActivityMessageDTO> getActivityMessages();

    void setActivityMessages(List<ActivityMessageDTO> activityMessages);

    /**
     * Copies this order's items, fulfillment groups and their items into {@code target} (ids not
     * copied; each copy keeps its source id as its cloned id) and returns the target.
     */
    Order clone(Order target);
}
