/*
 * Defines the checkout, cancellation and return counts and money totals shared by the order
 * summaries. It also declares a hook that copies period and time-window values from a lock record.
 */
package io.lanrara.core.statistic.domain;

import java.math.BigDecimal;

/**
 * 주문 통계에 공통으로 사용되는 결제, 취소, 반품 집계 필드를 정의합니다.
 *
 */
public interface OrderStatistic {

	/**
	 * Cache region names are exposed as constants so callers can configure second-level caching.
	 */
	String CACHE_REGION_NAME = "blOrderStatisticElements";
	String CACHE_QUERY_REGION_NAME = "query." + "OrderStatistic";

	Integer getCheckoutCount();
	void setCheckoutCount(Integer checkoutCount);

	BigDecimal getCheckoutTotal();
	void setCheckoutTotal(BigDecimal checkoutTotal);

	Integer getCancelledCount();
	void setCancelledCount(Integer cancelledCount);

	BigDecimal getCancelledTotal();
	void setCancelledTotal(BigDecimal cancelledTotal);

	Integer getReturnedCount();
	void setReturnedCount(Integer returnedCount);

	BigDecimal getReturnedTotal();
	void setReturnedTotal(BigDecimal returnedTotal);

	/**
	 * Implementations copy the lock's period fields and its derived availability window onto this
	 * statistic.
	 */
	void setPeriodicValues(OrderSummaryLock lock);
}
