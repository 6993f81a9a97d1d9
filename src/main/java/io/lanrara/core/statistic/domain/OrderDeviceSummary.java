/*
 * Declares an order statistic that is also split by a device type string. It keeps the shared
 * checkout, cancel and return figures of OrderStatistic and adds the history, period, site and
 * availability-window contracts it extends.
 */
package io.lanrara.core.statistic.domain;

import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.common.jpa.domain.template.Periodic;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.template.SiteMarker;

/**
 * 디바이스별 주문 통계를 관리합니다.
 * <br>
 * 등록된 {@link io.lanrara.common.jpa.domain.template.AvailableDatetime} 기반으로 데이터가 관리됩니다.<br>
 *
 */
public interface OrderDeviceSummary extends OrderStatistic,
		                                            Historical,
		                                            Periodic,
		                                            SiteAware,
		                                            SiteMarker,
		                                            AvailableDatetime {

	/**
	 * Device type is a free-form string, and nothing here restricts its values.
	 */
	String getDeviceType();

	void setDeviceType(String deviceType);
}
