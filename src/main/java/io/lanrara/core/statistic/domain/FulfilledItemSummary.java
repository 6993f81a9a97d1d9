package io.lanrara.core.statistic.domain;

import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.common.jpa.domain.template.Periodic;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.template.SiteMarker;

import java.math.BigDecimal;

/**
 * Quantity and total of the order items fulfilled in one hour bucket of a site.
 */
public interface FulfilledItemSummary extends Historical, Periodic, SiteAware, SiteMarker, AvailableDatetime {

	Integer getQuantity();

	void setQuantity(Integer quantity);

	BigDecimal getItemTotal();

	void setItemTotal(BigDecimal itemTotal);

	/**
	 * Copies the hour bucket and the availability window of the lock onto this summary.
	 */
	void setPeriodicValues(OrderSummaryLock orderSummaryLock);
}
