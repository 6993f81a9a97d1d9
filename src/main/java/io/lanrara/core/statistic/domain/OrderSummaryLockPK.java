package io.lanrara.core.statistic.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Key of an order summary lock: the hour bucket it covers. A second lock for the same bucket
 * violates the key, which is how one gathering per bucket is enforced.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@Embeddable
public class OrderSummaryLockPK implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Lombok equality uses all four strings, so two keys match only when year, month, day and hour
	 * are equal as text; "07" and "7" are different buckets.
	 */
	@Column(name = "PERIODIC_YEAR")
	protected String periodicYear;

	@Column(name = "PERIODIC_MONTH")
	protected String periodicMonth;

	@Column(name = "PERIODIC_DAY")
	protected String periodicDay;

	@Column(name = "PERIODIC_HOUR")
	protected String periodicHour;
}
