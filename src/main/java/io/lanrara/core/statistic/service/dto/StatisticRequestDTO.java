package io.lanrara.core.statistic.service.dto;

import io.lanrara.common.util.type.TimePeriodType;
import io.lanrara.core.statistic.service.type.SummaryViewType;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * A request for a statistic view: which summary, grouped by which time period, over which dates,
 * for which site marker (null for all), and whether the rows are accumulated into one.
 */
public class StatisticRequestDTO implements Serializable {

	/**
	 * Bump serialVersionUID when the stored fields change incompatibly, because instances of this
	 * class are serializable.
	 */
	private static final long serialVersionUID = 1L;

	protected SummaryViewType viewType;

	protected TimePeriodType timePeriodType;

	protected LocalDateTime availableAt;

	protected LocalDateTime availableUntil;

	protected Long siteMarkerId;

	protected boolean accumulated;

	/**
	 * The site marker starts as null (all site markers) and the accumulated flag starts as false.
	 * Change them only through the with methods.
	 */
	public StatisticRequestDTO(SummaryViewType viewType, TimePeriodType timePeriodType, LocalDateTime availableAt,
	                           LocalDateTime availableUntil) {
		this.viewType = viewType;
		this.timePeriodType = timePeriodType;
		this.availableAt = availableAt;
		this.availableUntil = availableUntil;
	}

	/**
	 * Sets the site marker and returns this same request so calls can be chained. Null asks for
	 * all site markers.
	 */
	public StatisticRequestDTO withSiteMarkerId(Long siteMarkerId) {
		this.siteMarkerId = siteMarkerId;
		return this;
	}

	/**
	 * Sets whether the rows are folded into one and returns this same request for chaining.
	 */
	public StatisticRequestDTO withAccumulated(boolean accumulated) {
		this.accumulated = accumulated;
		return this;
	}

	public SummaryViewType getViewType() {
		return viewType;
	}

	public TimePeriodType getTimePeriodType() {
		return timePeriodType;
	}

	public LocalDateTime getAvailableAt() {
		return availableAt;
	}

	public LocalDateTime getAvailableUntil() {
		return availableUntil;
	}

	public Long getSiteMarkerId() {
		return siteMarkerId;
	}

	public boolean isAccumulated() {
		return accumulated;
	}
}
