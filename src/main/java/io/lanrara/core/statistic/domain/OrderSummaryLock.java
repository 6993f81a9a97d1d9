/*
 * Defines the lock record that marks one year, month, day and hour period, together with the node
 * key that created it. From those period strings it derives the one-hour window that a summary
 * covers.
 */
package io.lanrara.core.statistic.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.util.dto.SimplePeriodDTO;

import java.time.LocalDateTime;

public interface OrderSummaryLock extends AuditCreated {

	String getNodeKey();

	void setNodeKey(String nodeKey);

	String getPeriodicYear();
	void setPeriodicYear(String periodicYear);

	String getPeriodicMonth();
	void setPeriodicMonth(String periodicMonth);

	String getPeriodicDay();
	void setPeriodicDay(String periodicDay);

	String getPeriodicHour();
	void setPeriodicHour(String periodicHour);

	/**
	 * 잠금된 시각의 직전 한 시간 구간(정각 ~ 59분 59.999999999초)을 반환합니다.
	 */
	default SimplePeriodDTO getAvailableDates() {
		// Each period string is parsed with Integer.valueOf. A null or non-numeric value throws
		// NumberFormatException, and an impossible date throws DateTimeException.
		LocalDateTime availableAt = LocalDateTime.of(Integer.valueOf(getPeriodicYear()), Integer.valueOf(getPeriodicMonth()),
		                                             Integer.valueOf(getPeriodicDay()), Integer.valueOf(getPeriodicHour()),
		                                             0);
		// Subtracting the hour after the timestamp is built lets the date roll back. For example,
		// day 1 at hour 0 becomes 23:00 on the last day of the previous month.
		availableAt = availableAt.minusHours(1L);

		LocalDateTime availableUntil = availableAt.withMinute(59)
				                               .withSecond(59)
				                               .withNano(999999999);

		return new SimplePeriodDTO(availableAt, availableUntil);
	}
}
