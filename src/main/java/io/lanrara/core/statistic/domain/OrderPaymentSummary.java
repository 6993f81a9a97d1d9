/*
 * Declares an order statistic split by payment type. It inherits the shared checkout, cancel and
 * return counts and totals, plus the period, site and availability-window contracts.
 */
package io.lanrara.core.statistic.domain;

import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.common.jpa.domain.template.Periodic;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.template.SiteMarker;

/**
 * 결제 타입별 주문 통계를 관리합니다.
 */
public interface OrderPaymentSummary extends OrderStatistic,
		                                     Historical,
		                                     Periodic,
		                                     SiteAware,
		                                     SiteMarker,
		                                     AvailableDatetime {

	/**
	 * Payment type is a plain string, and no set of allowed values is defined here.
	 */
	String getPaymentType();
	void setPaymentType(String paymentType);

}
