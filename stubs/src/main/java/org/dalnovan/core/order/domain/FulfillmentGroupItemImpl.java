// Stand-in for the framework's order domain: written from how this code calls it.
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.core.order.domain.ClaimItem;
import io.lanrara.core.order.domain.ClaimItemImpl;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetailImpl;
import io.lanrara.core.order.service.dto.ProratedPaymentDTO;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.PostPersist;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

/**
 * The fulfillment group item entity.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_FULFILLMENT_GROUP_ITEM")
public class FulfillmentGroupItemImpl implements FulfillmentGroupItem {

    private static final long serialVersionUID = 1L;

    @Id
    @IdGenerator(value = "FulfillmentGroupItemId", columnName = "FULFILLMENT_GROUP_ITEM_ID")
    protected Long id;

    @ManyToOne(targetEntity = FulfillmentGroupImpl.class, optional = false)
    @JoinColumn(name = "FULFILLMENT_GROUP_ID")
    protected FulfillmentGroup fulfillmentGroup;

    @ManyToOne(targetEntity = OrderItemImpl.class, optional = false)
    @JoinColumn(name = "ORDER_ITEM_ID")
    protected OrderItem orderItem;

    @Column(name = "QUANTITY", nullable = false)
    protected int quantity;

    @Column(name = "STATUS")
    protected String status;

    @Column(name = "STATUS_CHANGED_DATE")
    protected LocalDateTime statusChangedDate;

    @Column(name = "CLONED_ID")
    protected Long clonedId;

    @Column(name = "TOTAL_ITEM_AMOUNT", precision = 19, scale = 5)
    protected BigDecimal totalItemAmount;

    @Column(name = "TOTAL_ITEM_TAXABLE_AMOUNT", precision = 19, scale = 5)
    protected BigDecimal totalItemTaxableAmount;

    @Column(name = "TOTAL_TAX", precision = 19, scale = 5)
    protected BigDecimal totalTax;

    @OneToMany(mappedBy = "fulfillmentGroupItem", targetEntity = ClaimItemImpl.class)
    protected List<ClaimItem> claimItems = new ArrayList<>();

    @OneToMany(mappedBy = "fulfillmentGroupItem", targetEntity = FulfillmentGroupItemDetailImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    protected List<FulfillmentGroupItemDetail> fulfillmentGroupItemDetails = new ArrayList<>();

    @Lob
    @Column(name = "PRORATED_PAYMENT")
    protected ProratedPaymentDTO proratedPayment;

    /** An original keeps its own id as its cloned id, so every later copy can be traced back to it. */
    @PostPersist
    protected void markOriginal() {
        if (clonedId == null) {
            clonedId = id;
        }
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
    public FulfillmentGroup getFulfillmentGroup() {
        return fulfillmentGroup;
    }

    @Override
    public void setFulfillmentGroup(FulfillmentGroup fulfillmentGroup) {
        this.fulfillmentGroup = fulfillmentGroup;
    }

    @Override
    public OrderItem getOrderItem() {
        return orderItem;
    }

    @Override
    public void setOrderItem(OrderItem orderItem) {
        this.orderItem = orderItem;
    }

    @Override
    public int getQuantity() {
        return quantity;
    }

    @Override
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @Override
    public FulfillmentGroupStatusType getStatus() {
        return status == null ? null : FulfillmentGroupStatusType.getInstance(FulfillmentGroupStatusType.class, status);
    }

    @Override
    public void setStatus(FulfillmentGroupStatusType status) {
        this.status = status == null ? null : status.getType();
        this.statusChangedDate = LocalDateTime.now();
    }

    @Override
    public LocalDateTime getStatusChangedDate() {
        return statusChangedDate;
    }

    /** The id of the original item this one copies (its own id for an original). */
    @Override
    public Long getClonedId() {
        return clonedId != null ? clonedId : id;
    }

    @Override
    public void setClonedId(Long clonedId) {
        this.clonedId = clonedId;
    }

    @Override
    public Money getRetailPrice() {
        return orderItem == null ? null : orderItem.getRetailPrice();
    }

    @Override
    public Money getSalePrice() {
        return orderItem == null ? null : orderItem.getSalePrice();
    }

    @Override
    public Money getTotalItemAmount() {
        return Amounts.money(totalItemAmount);
    }

    @Override
    public void setTotalItemAmount(Money totalItemAmount) {
        this.totalItemAmount = Amounts.amount(totalItemAmount);
    }

    @Override
    public Money getTotalItemTaxableAmount() {
        return Amounts.money(totalItemTaxableAmount);
    }

    @Override
    public void setTotalItemTaxableAmount(Money totalItemTaxableAmount) {
        this.totalItemTaxableAmount = Amounts.amount(totalItemTaxableAmount);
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
    public List<ClaimItem> getClaimItems() {
        return claimItems;
    }

    @Override
    public List<FulfillmentGroupItemDetail> getFulfillmentGroupItemDetails() {
        return fulfillmentGroupItemDetails;
    }

    @Override
    public List<FulfillmentGroupItemDetail> getFulfillmentGroupItemDetails(FulfillmentGroupItemDetailType type) {
        List<FulfillmentGroupItemDetail> details = new ArrayList<>();
        for (FulfillmentGroupItemDetail detail : getFulfillmentGroupItemDetails()) {
            if (type == null || type.equals(detail.getFulfillmentGroupItemDetailType())) {
                details.add(detail);
            }
        }
        return details;
    }

    /**
     * The details a new detail of {@code type} can be split from: those of the type's parent type
     * that still hold a quantity not taken by children of the types that exclude each other with
     * it (for example ORDER_SUBMITTED details not fully cancelled yet, for CANCELLED).
     */
    @Override
    public List<FulfillmentGroupItemDetail> getParentFulfillmentGroupItemDetails(FulfillmentGroupItemDetailType type) {
        List<FulfillmentGroupItemDetail> parents = new ArrayList<>();
        FulfillmentGroupItemDetailType parentType = type == null ? null : type.getParentType();
        if (parentType == null) {
            return parents;
        }
        FulfillmentGroupItemDetailType[] exclusive = type.getExceptionalTypes();
        for (FulfillmentGroupItemDetail candidate : getFulfillmentGroupItemDetails(parentType)) {
            int taken = 0;
            for (FulfillmentGroupItemDetail child : getFulfillmentGroupItemDetails()) {
                if (child.getParentFulfillmentGroupItemDetail() != null && child.getParentFulfillmentGroupItemDetail().equals(candidate)
                        && isOneOf(child.getFulfillmentGroupItemDetailType(), exclusive) && child.getQuantity() != null) {
                    taken += child.getQuantity();
                }
            }
            if (candidate.getQuantity() != null && candidate.getQuantity() - taken > 0) {
                parents.add(candidate);
            }
        }
        return parents;
    }

    private static boolean isOneOf(FulfillmentGroupItemDetailType type, FulfillmentGroupItemDetailType[] types) {
        if (type == null || types == null) {
            return false;
        }
        for (FulfillmentGroupItemDetailType candidate : types) {
            if (type.equals(candidate)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getRemainQuantity() {
        int remain = quantity;
        for (ClaimItem claimItem : getClaimItems()) {
            remain -= claimItem.getAvailableQuantity();
        }
        return remain;
    }

    @Override
    public ProratedPaymentDTO getProratedPayment() {
        return proratedPayment;
    }

    @Override
    public void setProratedPayment(ProratedPaymentDTO proratedPayment) {
        this.proratedPayment = proratedPayment;
    }

    /** Copies this item's own fields into {@code target}; the target keeps this id as its cloned id. */
    public FulfillmentGroupItem copyTo(FulfillmentGroupItemImpl target) {
        target.quantity = quantity;
        target.status = status;
        target.statusChangedDate = statusChangedDate;
        target.totalItemAmount = totalItemAmount;
        target.totalItemTaxableAmount = totalItemTaxableAmount;
        target.totalTax = totalTax;
        target.proratedPayment = proratedPayment;
        target.clonedId = getClonedId();
        return target;
    }

    /** Stored rows are equal by id (whichever instance or proxy holds them); unsaved ones only to themselves. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FulfillmentGroupItem) || id == null) {
            return false;
        }
        return id.equals(((FulfillmentGroupItem) o).getId());
    }

    @Override
    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
