package io.lanrara.core.statistic.service.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Base of the statistic view rows: the period columns a row was grouped by (year, then month,
 * day and hour as the request's time period needs) and the number conversions of the sums,
 * where an empty sum reads as zero.
 */
public abstract class PeriodicResultDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String periodicYear;

	protected String periodicMonth;

	protected String periodicDay;

	protected String periodicHour;

	/**
	 * Fills from the coarsest period down and resets every field past the given count to null.
	 * setPeriods(year, month) leaves day and hour null even if they were set earlier.
	 */
	protected void setPeriods(String... periods) {
		this.periodicYear = periods.length > 0 ? periods[0] : null;
		this.periodicMonth = periods.length > 1 ? periods[1] : null;
		this.periodicDay = periods.length > 2 ? periods[2] : null;
		this.periodicHour = periods.length > 3 ? periods[3] : null;
	}

	protected static Integer toInteger(Number number) {
		// intValue drops any fraction and keeps only the low 32 bits. A long count of 3000000000
		// would wrap to a negative int.
		return number == null ? 0 : number.intValue();
	}

	protected static BigDecimal toBigDecimal(Number number) {
		if (number == null) {
			return BigDecimal.ZERO;
		}
		// Going through toString keeps the printed digits. A Double 0.1 becomes 0.1, not the long
		// binary expansion new BigDecimal(double) would give.
		return number instanceof BigDecimal ? (BigDecimal) number : new BigDecimal(number.toString());
	}

	public String getPeriodicYear() {
		return periodicYear;
	}

	public String getPeriodicMonth() {
		return periodicMonth;
	}

	public String getPeriodicDay() {
		return periodicDay;
	}

	public String getPeriodicHour() {
		return periodicHour;
	}
}
