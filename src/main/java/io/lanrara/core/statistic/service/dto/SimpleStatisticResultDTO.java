/*
 * Carries a count and an amount read from a statistic query, with getters that report zero in
 * place of a null field, so the providers can copy both straight into summary rows.
 */
package io.lanrara.core.statistic.service.dto;

import java.io.Serializable;
import java.math.BigDecimal;

public class SimpleStatisticResultDTO implements Serializable {

	private Integer count;
	private BigDecimal amount;
	
	public SimpleStatisticResultDTO(Long count, BigDecimal amount) {
		super();
		// Null becomes 0; intValue keeps only the low 32 bits, so a count above Integer.MAX_VALUE
		// wraps.
		this.count = count == null ? 0 : count.intValue();
		this.amount = amount;
	}

	/**
	 * @return the count
	 */
	public Integer getCount() {
		return count == null ? 0 : count;
	}

	/**
	 * @return the amount
	 */
	public BigDecimal getAmount() {
		return getAmount(amount);
	}

	private BigDecimal getAmount(BigDecimal amount) {
		return amount == null ? BigDecimal.ZERO : amount;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Prints the raw fields, so a null shows as null here while the getters report zero.
		return "SimpleStatisticResultDTO{" +
				"count=" + count +
				", amount=" + amount +
				'}';
	}

	/**
	 * @param count the count to set
	 */
	public void setCount(final Integer count) {
		this.count = count;
	}

	/**
	 * @param amount the amount to set
	 */
	public void setAmount(final BigDecimal amount) {
		this.amount = amount;
	}

	public SimpleStatisticResultDTO() {
	}

	public SimpleStatisticResultDTO(final Integer count, final BigDecimal amount) {
		this.count = count;
		this.amount = amount;
	}
}
