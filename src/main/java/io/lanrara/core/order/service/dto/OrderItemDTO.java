package io.lanrara.core.order.service.dto;

import io.lanrara.core.price.service.dto.DynamicSkuPrices;

import org.dalnovan.common.money.Money;

/**
 * An ordered item line of the order view: the order item and its fulfillment group item, the
 * prices and amounts as ordered and as they remain after claims.
 */
public class OrderItemDTO extends ItemDTO<OrderItemDTO> {

    private static final long serialVersionUID = 1L;

    protected Long orderItemId;
    protected Money totalItemAmount;
    protected int orderedQuantity;
    protected Money remainItemAmount;
    protected int remainQuantity;
    protected DynamicSkuPrices dynamicSkuPrices;

    /**
     * Only the ids are required. Prices stay null and quantities 0 until withPrices is called.
     */
    public OrderItemDTO(Long orderItemId, Long fulfillmentGroupItemId) {
        this.orderItemId = orderItemId;
        this.fulfillmentGroupItemId = fulfillmentGroupItemId;
    }

    /**
     * Unit prices, the ordered total and quantity, and the total and quantity that remain; the
     * item's quantity is the remaining one.
     */
    public OrderItemDTO withPrices(Money retailPrice, Money salePrice, Money totalItemAmount, int orderedQuantity, Money remainItemAmount, int remainQuantity) {
        // This resolves to the inherited two-argument overload and sets the unit prices. It does
        // not call this method again.
        withPrices(retailPrice, salePrice);
        this.totalItemAmount = totalItemAmount;
        this.orderedQuantity = orderedQuantity;
        this.remainItemAmount = remainItemAmount;
        this.remainQuantity = remainQuantity;
        // quantity mirrors the remaining count so the view shows what is left. Example: ordered 3
        // with 1 claimed gives remainQuantity 2 and quantity 2, while orderedQuantity stays 3.
        this.quantity = remainQuantity;
        return this;
    }

    public OrderItemDTO withDynamicSkuPrices(DynamicSkuPrices dynamicSkuPrices) {
        this.dynamicSkuPrices = dynamicSkuPrices;
        return this;
    }

    public Long getOrderItemId() {
        return orderItemId;
    }

    public Money getTotalItemAmount() {
        return totalItemAmount;
    }

    public int getOrderedQuantity() {
        return orderedQuantity;
    }

    public Money getRemainItemAmount() {
        return remainItemAmount;
    }

    public int getRemainQuantity() {
        return remainQuantity;
    }

    public DynamicSkuPrices getDynamicSkuPrices() {
        return dynamicSkuPrices;
    }
}
