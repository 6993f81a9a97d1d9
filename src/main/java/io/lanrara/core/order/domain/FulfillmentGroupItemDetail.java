/*
 * Describes one detail line of a fulfillment group item: quantity, unit and total price, reward,
 * bundle links to a parent detail and a transferred item, plus its payments. Only
 * arrangePricesByQuantity has a body; it sets the quantity and then recomputes the total from the
 * unit price.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;

import java.io.Serializable;
import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;

/**
 * FulfillmentGroupItem 의 상세 정보 (수량, 가격, Reward 등)
 */
public interface FulfillmentGroupItemDetail extends Serializable, AuditCreated, Priority {

    Long getId();

    void setId(final Long id);

    /**
     * FulfillmentGroup Item
     */
    FulfillmentGroupItem getFulfillmentGroupItem();

    void setFulfillmentGroupItem(final FulfillmentGroupItem fulfillmentGroupItem);

    /**
     * 디테일 유형
     */
    FulfillmentGroupItemDetailType getFulfillmentGroupItemDetailType();

    void setFulfillmentGroupItemDetailType(final FulfillmentGroupItemDetailType fulfillmentGroupItemDetailType);

    /**
     * 이관된 FulfillmentGroupItem
     */
    FulfillmentGroupItem getTransferredFulfillmentGroupItem();

    void setTransferredFulfillmentGroupItem(FulfillmentGroupItem transferredFulfillmentGroupItem);

    /**
     * 수량
     */
    Integer getQuantity();

    void setQuantity(Integer quantity);

    /**
     * Reward 적립금
     */
    Money getRewardAmount();

    public void setRewardAmount(final Money rewardAmount);

    /**
     * 아이템 단품 가격
     */
    Money getUnitPrice();

    void setUnitPrice(final Money unitPrice);

    /**
     * 아이템 단품 가격 x 수량
     */
    Money getTotalItemAmount();

    void setTotalItemAmount(final Money totalItemAmount);

    /**
     * 번들 여부
     */
    Boolean getBundleItem();

    void setBundleItem(final Boolean bundleItem);

    /**
     * 부모 FulfillmentGroupItemDetail
     */
    FulfillmentGroupItemDetail getParentFulfillmentGroupItemDetail();

    void setParentFulfillmentGroupItemDetail(final FulfillmentGroupItemDetail parentFulfillmentGroupItemDetail);

    Long getClaimId();

    void setClaimId(final Long claimId);

    /**
     * Quantity must not be null, since comparing it with 0 unboxes it, and the unit price must be
     * set unless quantity is 0. For example, unit price 1,500 and quantity 3 give a total of
     * 4,500, while quantity 0 sets a no-argument Money without reading the unit price.
     */
    default void arrangePricesByQuantity(final Integer quantity) {
        setQuantity(quantity);
        if (quantity == 0) {
            setTotalItemAmount(new Money());
        } else {
            setTotalItemAmount(getUnitPrice().multiply(quantity));
        }
    }


    List<FulfillmentGroupItemDetailPayment> getFulfillmentGroupItemDetailPayments();

    void setFulfillmentGroupItemDetailPayments(List<FulfillmentGroupItemDetailPayment> fulfillmentGroupItemDetailPayments);

}
