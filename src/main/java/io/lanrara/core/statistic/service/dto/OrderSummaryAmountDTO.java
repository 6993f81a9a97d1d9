/*
 * Wraps one row of checkout sums. The constructor converts each of its twelve columns itself
 * through the inherited toInteger and toBigDecimal rather than through setTotals, and never calls
 * setPeriods, so all four periodic getters return null for rows built here.
 */
package io.lanrara.core.statistic.service.dto;

import java.math.BigDecimal;

/**
 * The checkout sums of one period, as selected by the checkout statistic query (customer count,
 * order count, then the ten amounts in that order). An empty sum reads as zero.
 */
public class OrderSummaryAmountDTO extends PeriodicResultDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * Counts pass through Number.intValue, so a Long 42 becomes 42, and a value beyond int range
	 * is narrowed as Long.intValue does, keeping only the low 32 bits.
	 */
	protected Integer customerCount;
	protected Integer count;
	/**
	 * A BigDecimal column passes through with its own scale; any other Number is rebuilt from its
	 * toString, so a Double 12.5 becomes 12.5 and a Long 7 becomes 7.
	 */
	protected BigDecimal checkoutTotal;
	protected BigDecimal subTotal;
	protected BigDecimal retailPrice;
	protected BigDecimal salePrice;
	protected BigDecimal taxableAmount;
	protected BigDecimal totalFulfillmentCharges;
	protected BigDecimal retailFulfillmentPrice;
	protected BigDecimal saleFulfillmentPrice;
	protected BigDecimal offerAmount;
	protected BigDecimal totalTax;

	/**
	 * The twelve arguments must arrive in select order. A null in any position becomes 0 or
	 * BigDecimal.ZERO, so no getter of this class returns null.
	 */
	public OrderSummaryAmountDTO(Number customerCount, Number count, Number checkoutTotal, Number subTotal,
	                             Number retailPrice, Number salePrice, Number taxableAmount, Number totalFulfillmentCharges,
	                             Number retailFulfillmentPrice, Number saleFulfillmentPrice, Number offerAmount, Number totalTax) {
		this.customerCount = toInteger(customerCount);
		this.count = toInteger(count);
		this.checkoutTotal = toBigDecimal(checkoutTotal);
		this.subTotal = toBigDecimal(subTotal);
		this.retailPrice = toBigDecimal(retailPrice);
		this.salePrice = toBigDecimal(salePrice);
		this.taxableAmount = toBigDecimal(taxableAmount);
		this.totalFulfillmentCharges = toBigDecimal(totalFulfillmentCharges);
		this.retailFulfillmentPrice = toBigDecimal(retailFulfillmentPrice);
		this.saleFulfillmentPrice = toBigDecimal(saleFulfillmentPrice);
		this.offerAmount = toBigDecimal(offerAmount);
		this.totalTax = toBigDecimal(totalTax);
	}

	public Integer getCustomerCount() {
		return customerCount;
	}

	public Integer getCount() {
		return count;
	}

	public BigDecimal getCheckoutTotal() {
		return checkoutTotal;
	}

	public BigDecimal getSubTotal() {
		return subTotal;
	}

	public BigDecimal getRetailPrice() {
		return retailPrice;
	}

	public BigDecimal getSalePrice() {
		return salePrice;
	}

	public BigDecimal getTaxableAmount() {
		return taxableAmount;
	}

	public BigDecimal getTotalFulfillmentCharges() {
		return totalFulfillmentCharges;
	}

	public BigDecimal getRetailFulfillmentPrice() {
		return retailFulfillmentPrice;
	}

	public BigDecimal getSaleFulfillmentPrice() {
		return saleFulfillmentPrice;
	}

	public BigDecimal getOfferAmount() {
		return offerAmount;
	}

	public BigDecimal getTotalTax() {
		return totalTax;
	}
}
