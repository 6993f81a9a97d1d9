/*
 * Names one fulfillment group item, the quantity claimed from it, an optional SKU, and the
 * prorated payment split into the part claimed and the part that remains.
 */
package io.lanrara.core.order.service.dto;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@NoArgsConstructor
public class ClaimItemRequestDTO implements Serializable {

    protected Long fulfillmentGroupItemId;
    protected int quantity;
    protected Long skuId;
    protected ProratedPaymentDTO remainPayment;
    protected ProratedPaymentDTO claimPayment;

    /**
     * The no-args constructor leaves quantity at 0, so callers that claim items should use this
     * constructor or set quantity.
     */
    public ClaimItemRequestDTO(Long fulfillmentGroupItemId, int quantity) {
        this.fulfillmentGroupItemId = fulfillmentGroupItemId;
        this.quantity = quantity;
    }

    public ClaimItemRequestDTO withSkuId(Long skuId) {
        this.skuId = skuId;

        return this;
    }
}
