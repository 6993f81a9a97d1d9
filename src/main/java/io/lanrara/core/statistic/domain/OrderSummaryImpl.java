/*
 * JPA entity for the overall order summary row in T_STATISTIC_ORDER, which adds the summary totals
 * to the inherited shared columns. Joined inheritance lets subclass entities add their own tables
 * joined to this one. The cache annotation places rows in a non-strict read-write second-level
 * cache region. setPeriodicValues stamps a summary with the period it covers, taken from an
 * OrderSummaryLock.
 */
package io.lanrara.core.statistic.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.util.dto.SimplePeriodDTO;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Lombok's generated equals and hashCode use only the fields declared in this class, because
 * callSuper is not set. The inherited checkout, cancel and return figures therefore do not take
 * part.
 */
@Getter
@Setter
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_STATISTIC_ORDER")
@Cache(usage= CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region="blStatisticElements")
@ToString
@EqualsAndHashCode
public class OrderSummaryImpl extends OrderStatisticImpl implements OrderSummary {

	@Id @Description(name = "ID", comment = "시퀀스 ID")
	@IdGenerator(value = "OrderSummary", columnName = "SUMMARY_ID")
	protected Long id;

	@Column(name = "CUSTOMER_COUNT")
	protected Integer customerCount;

	@Column(name = "SUB_TOTAL", precision = 19, scale = 5)
	protected BigDecimal subTotal;

	@Column(name = "RETAIL_PRICE_TOTAL", precision = 19, scale = 5)
	protected BigDecimal retailPriceTotal;

	@Column(name = "SALE_PRICE_TOTAL", precision = 19, scale = 5)
	protected BigDecimal salePriceTotal;

	@Column(name = "ADJUSTMENT_TOTAL", precision = 19, scale = 5)
	protected BigDecimal adjustmentTotal;

	@Column(name = "TAXABLE_AMOUNT_TOTAL", precision = 19, scale = 5)
	protected BigDecimal taxableAmountTotal;

	@Column(name = "RETAIL_FULFILLMENT_TOTAL", precision = 19, scale = 5)
	protected BigDecimal retailFulfillmentPriceTotal;

	@Column(name = "SALE_FULFILLMENT_TOTAL", precision = 19, scale = 5)
	protected BigDecimal saleFulfillmentPriceTotal;

	@Column(name = "FULFILLMENT_TOTAL", precision = 19, scale = 5)
	protected BigDecimal fulfillmentPriceTotal;

	@Column(name = "TAX_TOTAL", precision = 19, scale = 5)
	protected BigDecimal taxTotal;

	/**
	 * The lock must be non-null, and its four period fields must be numeric strings, because
	 * getAvailableDates parses them and fails otherwise.
	 */
	@Override
	public void setPeriodicValues(OrderSummaryLock lock) {
		// Example: a lock whose hour is 14 gives availableAt 13:00 and availableUntil
		// 13:59:59.999999999 on the same day, while the periodic fields below keep 14.
		SimplePeriodDTO dto = lock.getAvailableDates();

		this.setPeriodicYear(lock.getPeriodicYear());
		this.setPeriodicMonth(lock.getPeriodicMonth());
		this.setPeriodicDay(lock.getPeriodicDay());
		this.setPeriodicHour(lock.getPeriodicHour());
		this.setAvailableAt(dto.getAvailableAt());
		this.setAvailableUntil(dto.getAvailableUntil());
	}
}
