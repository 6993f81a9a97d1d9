/*
 * Holds the order figures of one device type in one hour bucket of a site, on top of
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
 * Order totals of one device type for one hour bucket of a site.
 */
@Getter
@Setter
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_STATISTIC_ORDER_DEVICE")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blStatisticElements")
public class OrderDeviceSummaryImpl extends OrderStatisticImpl implements OrderDeviceSummary {

	@Id
	@Description(name = "ID", comment = "시퀀스 ID")
	@IdGenerator(value = "OrderDeviceSummary", columnName = "SUMMARY_ID")
	protected Long id;

	/**
	 * The device type is kept as a plain string column.
	 */
	@Column(name = "DEVICE_TYPE")
	protected String deviceType;

	/**
	 * Copies the four bucket parts from the lock first, then the available-from and
	 * available-until times from its available dates. This is the same stamping that the other
	 * hour-bucket summaries use.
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
