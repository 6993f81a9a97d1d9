/*
 * Persists a fulfillment transfer as a JPA entity in its own table. It adds two things to the
 * inherited inventory transfer fields: a link to the fulfillment group item that is short of
 * stock, and the quantity to move. The four accessors read and write these two fields as given,
 * with no checks.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.core.inventory.domain.InventoryTransferImpl;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.FulfillmentGroupItemImpl;

@Entity
@Table(name = "T_FULFILLMENT_TRANSFER")
@Description(name = "출고 재고 이동", comment = "출고지 재고가 부족한 주문 상품을 위해 요청된 재고 이동")
public class FulfillmentTransferImpl extends InventoryTransferImpl implements FulfillmentTransfer {

    private static final long serialVersionUID = 1L;

    /**
     * Many-to-one, so several transfers may point at the same group item through
     * FULFILLMENT_GROUP_ITEM_ID; targetEntity lets JPA map the interface-typed field to
     * FulfillmentGroupItemImpl.
     */
    @ManyToOne(targetEntity = FulfillmentGroupItemImpl.class)
    @JoinColumn(name = "FULFILLMENT_GROUP_ITEM_ID")
    @IndexField
    @Description(name = "주문 상품", comment = "재고 이동이 필요한 배송 그룹 상품")
    protected FulfillmentGroupItem fulfillmentGroupItem;

    /**
     * An Integer stored in REQUIRED_QUANTITY, so it reads null until set, and setQuantity accepts
     * zero or negative values unchecked.
     */
    @Column(name = "REQUIRED_QUANTITY")
    @Description(name = "필요 수량", comment = "출고지로 옮겨야 하는 수량")
    protected Integer quantity;

    @Override
    public FulfillmentGroupItem getFulfillmentGroupItem() {
        return fulfillmentGroupItem;
    }

    @Override
    public void setFulfillmentGroupItem(FulfillmentGroupItem fulfillmentGroupItem) {
        this.fulfillmentGroupItem = fulfillmentGroupItem;
    }

    @Override
    public Integer getQuantity() {
        return quantity;
    }

    @Override
    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }
}
