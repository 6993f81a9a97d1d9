/*
 * Holds the six order totals shared by the payment, device and overall summary rows. Subclass
 * constructors fill them through setTotals, the only method here that writes them.
 */
package io.lanrara.core.statistic.service.dto;

import java.math.BigDecimal;

/**
 * Order totals of one kind (a payment type, a device type) for one period: checkout, cancel and
 * return counts and totals.
 */
public abstract class OrderTypeSummaryResultDTO extends PeriodicResultDTO {

	private static final long serialVersionUID = 1L;

	protected Integer checkoutCount;

	protected BigDecimal checkoutTotal;

	protected Integer cancelledCount;

	protected BigDecimal cancelledTotal;

	protected Integer returnedCount;

	protected BigDecimal returnedTotal;

	/**
	 * Converts in pairs: counts through toInteger and totals through toBigDecimal. For example,
	 * (null, 12.5, 2, null, 0, 0) stores 0, 12.5, 2, 0, 0 and 0. A second call overwrites all six.
	 */
	protected void setTotals(Number checkoutCount, Number checkoutTotal, Number cancelledCount, Number cancelledTotal,
	                         Number returnedCount, Number returnedTotal) {
		this.checkoutCount = toInteger(checkoutCount);
		this.checkoutTotal = toBigDecimal(checkoutTotal);
		this.cancelledCount = toInteger(cancelledCount);
		this.cancelledTotal = toBigDecimal(cancelledTotal);
		this.returnedCount = toInteger(returnedCount);
		this.returnedTotal = toBigDecimal(returnedTotal);
	}

	public Integer getCheckoutCount() {
		return checkoutCount;
	}

	public BigDecimal getCheckoutTotal() {
		return checkoutTotal;
	}

	public Integer getCancelledCount() {
		return cancelledCount;
	}

	public BigDecimal getCancelledTotal() {
		return cancelledTotal;
	}

	public Integer getReturnedCount() {
		return returnedCount;
	}

	public BigDecimal getReturnedTotal() {
		return returnedTotal;
	}
}
