/*
 * Extends the per-kind order totals with eight price totals. The fourteen-argument constructor
 * does all conversion: first the six order totals through setTotals, then each price total through
 * toBigDecimal. Each period overload delegates to it and then sets its period columns. Rows built
 * by the accumulated form carry no periods, so their four periodic getters return null.
 */
package io.lanrara.core.statistic.service.dto;

import java.math.BigDecimal;

/**
 * Order totals of one period, or accumulated over the whole request. The constructors match the
 * select lists of the statistic query: the period columns (none when accumulated), then the six
 * order totals and the eight price totals.
 */
public class OrderSummaryResultDTO extends OrderTypeSummaryResultDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * Like every price total in this class, it is never null after construction, because a null
	 * column becomes BigDecimal.ZERO.
	 */
	protected BigDecimal subTotal;

	protected BigDecimal retailPriceTotal;

	protected BigDecimal salePriceTotal;

	protected BigDecimal fulfillmentPriceTotal;

	protected BigDecimal retailFulfillmentPriceTotal;

	protected BigDecimal saleFulfillmentPriceTotal;

	/**
	 * Converted like the other totals, so a BigDecimal column keeps its own scale and sign.
	 */
	protected BigDecimal adjustmentTotal;

	protected BigDecimal taxTotal;

	/**
	 * The accumulated form, for select lists without period columns. The argument order is fixed:
	 * checkout, cancelled and returned counts and totals, then subTotal through taxTotal. Two
	 * swapped Number arguments compile but land in the wrong fields.
	 */
	public OrderSummaryResultDTO(Number checkoutCount, Number checkoutTotal, Number cancelledCount, Number cancelledTotal, Number returnedCount, Number returnedTotal, Number subTotal, Number retailPriceTotal, Number salePriceTotal, Number fulfillmentPriceTotal, Number retailFulfillmentPriceTotal, Number saleFulfillmentPriceTotal, Number adjustmentTotal, Number taxTotal) {
		setTotals(checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
		this.subTotal = toBigDecimal(subTotal);
		this.retailPriceTotal = toBigDecimal(retailPriceTotal);
		this.salePriceTotal = toBigDecimal(salePriceTotal);
		this.fulfillmentPriceTotal = toBigDecimal(fulfillmentPriceTotal);
		this.retailFulfillmentPriceTotal = toBigDecimal(retailFulfillmentPriceTotal);
		this.saleFulfillmentPriceTotal = toBigDecimal(saleFulfillmentPriceTotal);
		this.adjustmentTotal = toBigDecimal(adjustmentTotal);
		this.taxTotal = toBigDecimal(taxTotal);
	}

	/**
	 * Java requires this(...) first, so the periods are set after the totals. The two touch
	 * separate fields, so the order does not change the result. With one value, setPeriods clears
	 * month, day and hour.
	 */
	public OrderSummaryResultDTO(String year, Number checkoutCount, Number checkoutTotal, Number cancelledCount, Number cancelledTotal, Number returnedCount, Number returnedTotal, Number subTotal, Number retailPriceTotal, Number salePriceTotal, Number fulfillmentPriceTotal, Number retailFulfillmentPriceTotal, Number saleFulfillmentPriceTotal, Number adjustmentTotal, Number taxTotal) {
		this(checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal, subTotal, retailPriceTotal, salePriceTotal, fulfillmentPriceTotal, retailFulfillmentPriceTotal, saleFulfillmentPriceTotal, adjustmentTotal, taxTotal);
		setPeriods(year);
	}

	/**
	 * Month grouping: day and hour stay null.
	 */
	public OrderSummaryResultDTO(String year, String month, Number checkoutCount, Number checkoutTotal, Number cancelledCount, Number cancelledTotal, Number returnedCount, Number returnedTotal, Number subTotal, Number retailPriceTotal, Number salePriceTotal, Number fulfillmentPriceTotal, Number retailFulfillmentPriceTotal, Number saleFulfillmentPriceTotal, Number adjustmentTotal, Number taxTotal) {
		this(checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal, subTotal, retailPriceTotal, salePriceTotal, fulfillmentPriceTotal, retailFulfillmentPriceTotal, saleFulfillmentPriceTotal, adjustmentTotal, taxTotal);
		setPeriods(year, month);
	}

	/**
	 * Day grouping: only the hour stays null.
	 */
	public OrderSummaryResultDTO(String year, String month, String day, Number checkoutCount, Number checkoutTotal, Number cancelledCount, Number cancelledTotal, Number returnedCount, Number returnedTotal, Number subTotal, Number retailPriceTotal, Number salePriceTotal, Number fulfillmentPriceTotal, Number retailFulfillmentPriceTotal, Number saleFulfillmentPriceTotal, Number adjustmentTotal, Number taxTotal) {
		this(checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal, subTotal, retailPriceTotal, salePriceTotal, fulfillmentPriceTotal, retailFulfillmentPriceTotal, saleFulfillmentPriceTotal, adjustmentTotal, taxTotal);
		setPeriods(year, month, day);
	}

	/**
	 * Hour grouping, the finest. All four period strings are stored unchanged, exactly as the
	 * query returns them.
	 */
	public OrderSummaryResultDTO(String year, String month, String day, String hour, Number checkoutCount, Number checkoutTotal, Number cancelledCount, Number cancelledTotal, Number returnedCount, Number returnedTotal, Number subTotal, Number retailPriceTotal, Number salePriceTotal, Number fulfillmentPriceTotal, Number retailFulfillmentPriceTotal, Number saleFulfillmentPriceTotal, Number adjustmentTotal, Number taxTotal) {
		this(checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal, subTotal, retailPriceTotal, salePriceTotal, fulfillmentPriceTotal, retailFulfillmentPriceTotal, saleFulfillmentPriceTotal, adjustmentTotal, taxTotal);
		setPeriods(year, month, day, hour);
	}

	public BigDecimal getSubTotal() {
		return subTotal;
	}

	public BigDecimal getRetailPriceTotal() {
		return retailPriceTotal;
	}

	public BigDecimal getSalePriceTotal() {
		return salePriceTotal;
	}

	public BigDecimal getFulfillmentPriceTotal() {
		return fulfillmentPriceTotal;
	}

	public BigDecimal getRetailFulfillmentPriceTotal() {
		return retailFulfillmentPriceTotal;
	}

	public BigDecimal getSaleFulfillmentPriceTotal() {
		return saleFulfillmentPriceTotal;
	}

	public BigDecimal getAdjustmentTotal() {
		return adjustmentTotal;
	}

	public BigDecimal getTaxTotal() {
		return taxTotal;
	}
}
