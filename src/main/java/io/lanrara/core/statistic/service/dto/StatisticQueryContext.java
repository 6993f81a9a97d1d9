package io.lanrara.core.statistic.service.dto;

import io.lanrara.core.statistic.domain.OrderSummaryLock;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A bulk statistic query and its named parameters. Built from a lock, the parameters are the
 * lock's hour bucket: PERIODIC_YEAR, PERIODIC_MONTH, PERIODIC_DAY and PERIODIC_HOUR.
 */
public class StatisticQueryContext implements Serializable {

	private static final long serialVersionUID = 1L;

	protected final String query;

	/**
	 * The same mutable map is returned by getParams, so a caller may add parameters to it before
	 * running the query.
	 */
	protected final Map<String, Object> params = new HashMap<>();

	/**
	 * The lock must not be null. Its four period strings are bound under these exact names, which
	 * the query's named parameters must use.
	 */
	public StatisticQueryContext(String query, OrderSummaryLock lock) {
		this.query = query;
		params.put("PERIODIC_YEAR", lock.getPeriodicYear());
		params.put("PERIODIC_MONTH", lock.getPeriodicMonth());
		params.put("PERIODIC_DAY", lock.getPeriodicDay());
		params.put("PERIODIC_HOUR", lock.getPeriodicHour());
	}

	public String getQuery() {
		return query;
	}

	public Map<String, Object> getParams() {
		return params;
	}
}
