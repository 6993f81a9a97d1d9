/*
 * Maps the six shared statistic fields to columns for any entity that extends it, and leaves
 * setPeriodicValues and the identifier to subclasses. Being abstract, it has no table of its own.
 */
package io.lanrara.core.statistic.domain;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * As a mapped superclass, these columns are added to each subclass entity's own table.
 */
@MappedSuperclass
public abstract class OrderStatisticImpl implements OrderStatistic {

	/**
	 * Counts are nullable Integer, so an unset value reads null rather than zero, and callers that
	 * add them up must handle null.
	 */
	@Column(name = "CHECKOUT_COUNT")
	protected Integer checkoutCount;

	@Column(name = "CANCELLED_COUNT")
	protected Integer cancelledCount;

	@Column(name = "RETURNED_COUNT")
	protected Integer returnedCount;

	/**
	 * Money totals allow precision 19 and scale 5, which means up to 14 digits before the decimal
	 * point and 5 after.
	 */
	@Column(name = "CHECKOUT_TOTAL", precision = 19, scale = 5)
	protected BigDecimal checkoutTotal;

	@Column(name = "CANCELLED_TOTAL", precision = 19, scale = 5)
	protected BigDecimal cancelledTotal;

	@Column(name = "RETURNED_TOTAL", precision = 19, scale = 5)
	protected BigDecimal returnedTotal;

	@Override
	public Integer getCheckoutCount() {
		return checkoutCount;
	}

	@Override
	public Integer getCancelledCount() {
		return cancelledCount;
	}

	@Override
	public Integer getReturnedCount() {
		return returnedCount;
	}

	@Override
	public BigDecimal getCheckoutTotal() {
		return checkoutTotal;
	}

	@Override
	public BigDecimal getCancelledTotal() {
		return cancelledTotal;
	}

	@Override
	public BigDecimal getReturnedTotal() {
		return returnedTotal;
	}

	/**
	 * Setters store the argument as given, including null, with no validation or default value
	 * applied here.
	 */
	@Override
	public void setCheckoutCount(final Integer checkoutCount) {
		this.checkoutCount = checkoutCount;
	}

	@Override
	public void setCancelledCount(final Integer cancelledCount) {
		this.cancelledCount = cancelledCount;
	}

	@Override
	public void setReturnedCount(final Integer returnedCount) {
		this.returnedCount = returnedCount;
	}

	@Override
	public void setCheckoutTotal(final BigDecimal checkoutTotal) {
		this.checkoutTotal = checkoutTotal;
	}

	@Override
	public void setCancelledTotal(final BigDecimal cancelledTotal) {
		this.cancelledTotal = cancelledTotal;
	}

	@Override
	public void setReturnedTotal(final BigDecimal returnedTotal) {
		this.returnedTotal = returnedTotal;
	}
}
