package io.lanrara.common.util.dto;

import java.io.Serializable;

import org.dalnovan.common.money.Money;

/**
 * A share of an amount split over a quantity: the quantity, its unit price and their total.
 */
public class RoundMoneyDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * MoneyUtil.rounding sets totalAmount to unitPrice times quantity. The constructor does not
     * check this.
     */
    protected int quantity;
    protected Money unitPrice;
    protected Money totalAmount;

    public RoundMoneyDTO(int quantity, Money unitPrice, Money totalAmount) {
        this.quantity = quantity;
        this.unitPrice = unitPrice;
        this.totalAmount = totalAmount;
    }

    public int getQuantity() {
        return quantity;
    }

    public Money getUnitPrice() {
        return unitPrice;
    }

    public Money getTotalAmount() {
        return totalAmount;
    }
}
