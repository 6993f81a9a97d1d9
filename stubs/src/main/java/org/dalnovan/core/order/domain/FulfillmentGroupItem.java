// Stand-in for the framework's order domain: written from how this code calls it.
package org.dalnovan.core.order.domain;

import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.service.dto.ProratedPaymentDTO;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

/**
 * A quantity of an order item placed in a fulfillment group.
 */
public interface FulfillmentGroupItem extends Serializable {

    Long getId();

    void setId(Long id);

    FulfillmentGroup getFulfillmentGroup();

    void setFulfillmentGroup(FulfillmentGroup fulfillmentGroup);

    OrderItem getOrderItem();

    void setOrderItem(OrderItem orderItem);

    int getQuantity();

    void setQuantity(int quantity);

    FulfillmentGroupStatusType getStatus();

    /** Sets the status and stamps the status change date. */
    void setStatus(FulfillmentGroupStatusType status);

    LocalDateTime getStatusChangedDate();

    Long getClonedId();

    void setClonedId(Long clonedId);

    /** The order item's retail unit price. */
    Money getRetailPrice();

    /** The order item's sale unit price. */
    Money getSalePrice();

    Money getTotalItemAmount();

    void setTotalItemAmount(Money totalItemAmount);

    Money getTotalItemTaxableAmount();

    void setTotalItemTaxableAmount(Money totalItemTaxableAmount);

    Money getTotalTax();

    void setTotalTax(Money totalTax);

    List<ClaimItem> getClaimItems();

    List<FulfillmentGroupItemDetail> getFulfillmentGroupItemDetails();

    /** The details of the given type. */
    List<FulfillmentGroupItemDetail> getFulfillmentGroupItemDetails(FulfillmentGroupItemDetailType type);

    /** The details a new detail of the given type can be split from (its parent type's, not used up). */
    List<FulfillmentGroupItemDetail> getParentFulfillmentGroupItemDetails(FulfillmentGroupItemDetailType type);

    /** Quantity less the quantities claimed by the available claim items. */
    int getRemainQuantity();

    ProratedPaymentDTO getProratedPayment();

    void setProratedPayment(ProratedPaymentDTO proratedPayment);
}
