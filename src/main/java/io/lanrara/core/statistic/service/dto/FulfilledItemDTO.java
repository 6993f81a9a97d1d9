package io.lanrara.core.statistic.service.dto;

import java.math.BigDecimal;

/**
 * Quantity and total of fulfilled items, for one period or accumulated. The constructors match
 * the select lists of the statistic queries: the period columns first, then the two sums.
 */
public class FulfilledItemDTO extends PeriodicResultDTO {

	private static final long serialVersionUID = 1L;

	protected Integer quantity;

	protected BigDecimal itemTotal;

	/**
	 * A sum over no rows arrives as null and is stored as 0 or BigDecimal.ZERO, so the getters
	 * never return null.
	 */
	public FulfilledItemDTO(Number quantity, Number itemTotal) {
		this.quantity = toInteger(quantity);
		this.itemTotal = toBigDecimal(itemTotal);
	}

	/**
	 * Java requires this(...) first, so periods are set after the sums. Each longer constructor
	 * adds one finer period column before the sums.
	 */
	public FulfilledItemDTO(String year, Number quantity, Number itemTotal) {
		this(quantity, itemTotal);
		setPeriods(year);
	}

	public FulfilledItemDTO(String year, String month, Number quantity, Number itemTotal) {
		this(quantity, itemTotal);
		setPeriods(year, month);
	}

	public FulfilledItemDTO(String year, String month, String day, Number quantity, Number itemTotal) {
		this(quantity, itemTotal);
		setPeriods(year, month, day);
	}

	public FulfilledItemDTO(String year, String month, String day, String hour, Number quantity, Number itemTotal) {
		this(quantity, itemTotal);
		setPeriods(year, month, day, hour);
	}

	public Integer getQuantity() {
		return quantity;
	}

	public BigDecimal getItemTotal() {
		return itemTotal;
	}
}
