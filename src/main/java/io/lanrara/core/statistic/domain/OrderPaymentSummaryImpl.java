/*
 * Holds the order figures of one payment type in one hour bucket of a site, on top of
 * OrderStatisticImpl with joined inheritance. setPeriodicValues stamps the row with the hour
 * bucket and availability window of the lock used to gather it.
 */
package io.lanrara.core.statistic.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.util.dto.SimplePeriodDTO;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Order totals of one payment type for one hour bucket of a site.
 */
@Getter
@Setter
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_STATISTIC_ORDER_PAYMENT")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blStatisticElements")
public class OrderPaymentSummaryImpl extends OrderStatisticImpl implements OrderPaymentSummary {

	@Id
	@Description(name = "ID", comment = "시퀀스 ID")
	@IdGenerator(value = "OrderPaymentSummary", columnName = "SUMMARY_ID")
	protected Long id;

	/**
	 * The payment type is kept as a plain string code, not as an association.
	 */
	@Column(name = "PAYMENT_TYPE")
	protected String paymentType;

	/**
	 * Copies year, month, day and hour from the lock, then the available-from and available-until
	 * times from the lock's available dates.
	 */
	@Override
	public void setPeriodicValues(OrderSummaryLock lock) {
		SimplePeriodDTO dto = lock.getAvailableDates();

		this.setPeriodicYear(lock.getPeriodicYear());
		this.setPeriodicMonth(lock.getPeriodicMonth());
		this.setPeriodicDay(lock.getPeriodicDay());
		this.setPeriodicHour(lock.getPeriodicHour());
		this.setAvailableAt(dto.getAvailableAt());
		this.setAvailableUntil(dto.getAvailableUntil());
	}
}
