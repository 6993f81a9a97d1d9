/*
 * JPA entity for lock rows in T_STATISTIC_ORDER_LOCK, whose embedded identifier holds the period
 * fields. Each period getter and setter simply forwards to that embedded key object.
 */
package io.lanrara.core.statistic.domain;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_STATISTIC_ORDER_LOCK")
@ToString
@EqualsAndHashCode
public class OrderSummaryLockImpl implements OrderSummaryLock {

	/**
	 * The key is created at construction, so the period setters work on a new instance without
	 * hitting a null key. Replacing this object drops any period values already set on it.
	 */
	@EmbeddedId
	OrderSummaryLockPK orderSummaryLockPK = new OrderSummaryLockPK();

	/**
	 * Records which node created the lock, as a plain column that is not part of the key.
	 */
	@Column(name = "CREATED_NODE_KEY")
	protected String nodeKey;

	@Override
	public String getPeriodicYear() {
		return orderSummaryLockPK.getPeriodicYear();
	}

	@Override
	public void setPeriodicYear(String periodicYear) {
		orderSummaryLockPK.setPeriodicYear(periodicYear);
	}

	@Override
	public String getPeriodicMonth() {
		return orderSummaryLockPK.getPeriodicMonth();
	}

	@Override
	public void setPeriodicMonth(String periodicMonth) {
		orderSummaryLockPK.setPeriodicMonth(periodicMonth);
	}

	@Override
	public String getPeriodicDay() {
		return orderSummaryLockPK.getPeriodicDay();
	}

	@Override
	public void setPeriodicDay(String periodicDay) {
		orderSummaryLockPK.setPeriodicDay(periodicDay);
	}

	@Override
	public String getPeriodicHour() {
		return orderSummaryLockPK.getPeriodicHour();
	}

	@Override
	public void setPeriodicHour(String periodicHour) {
		orderSummaryLockPK.setPeriodicHour(periodicHour);
	}
}
