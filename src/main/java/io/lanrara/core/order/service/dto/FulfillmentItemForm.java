/*
 * Carries one fulfillment group item and a quantity, identified either by its id or by the loaded
 * FulfillmentGroupItem entity, with unit price and total amount attached later through the chained
 * with methods.
 */
package io.lanrara.core.order.service.dto;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;

@NoArgsConstructor
@Getter
@Setter
public class FulfillmentItemForm implements Serializable {
    protected Long               fulfillmentGroupItemId;
    protected Integer            quantity;
    protected Money              unitPrice;
    protected Money              totalItemAmount;
    protected FulfillmentGroupItem fulfillmentGroupItem;

    /**
     * Sets only the id and quantity; fulfillmentGroupItem stays null until
     * withFulfillmentGroupItem or its setter fills it.
     */
    public FulfillmentItemForm(Long fulfillmentGroupItemId, Integer quantity) {
        this.fulfillmentGroupItemId = fulfillmentGroupItemId;
        this.quantity = quantity;
    }

    /**
     * Sets only the entity and quantity; the id field stays null, so its getter returns null for
     * forms built this way.
     */
    public FulfillmentItemForm(FulfillmentGroupItem fulfillmentGroupItem, Integer quantity) {
        this.fulfillmentGroupItem = fulfillmentGroupItem;
        this.quantity = quantity;
    }

    public FulfillmentItemForm withFulfillmentGroupItem(FulfillmentGroupItem fulfillmentGroupItem) {
        this.fulfillmentGroupItem = fulfillmentGroupItem;
        return this;
    }

    public FulfillmentItemForm withUnitPrice(Money unitPrice) {
        this.unitPrice = unitPrice;
        return this;
    }

    public FulfillmentItemForm withTotalItemAmount(Money totalItemAmount) {
        this.totalItemAmount = totalItemAmount;
        return this;
    }
}
