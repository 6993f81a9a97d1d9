/*
 * Holds the fulfilled item quantity and total of one hour bucket of a site, with Lombok generating
 * the field accessors. setPeriodicValues stamps a row with the bucket and the availability window
 * of the OrderSummaryLock under which it was gathered.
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

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Quantity and total of the items fulfilled in one hour bucket of a site.
 */
@Getter
@Setter
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_STATISTIC_FULFILLED_ITEM")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blStatisticElements")
public class FulfilledItemSummaryImpl implements FulfilledItemSummary {

	@Id
	@Description(name = "ID", comment = "시퀀스 ID")
	@IdGenerator(value = "FulfilledItemSummary", columnName = "SUMMARY_ID")
	protected Long id;

	@Column(name = "QUANTITY")
	protected Integer quantity;

	/**
	 * Precision 19 with scale 5 allows up to fourteen integer digits and five fraction digits.
	 */
	@Column(name = "ITEM_TOTAL", precision = 19, scale = 5)
	protected BigDecimal itemTotal;

	/**
	 * Copies year, month, day and hour, the same four parts that key OrderSummaryLockPK, so the
	 * row carries the lock's bucket. The available-from and available-until times come from the
	 * lock's SimplePeriodDTO.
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
