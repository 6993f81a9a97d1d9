package io.lanrara.core.statistic.service.provider;

import io.lanrara.core.statistic.domain.OrderSummaryLock;
import io.lanrara.core.statistic.service.dto.StatisticRequestDTO;
import io.lanrara.core.statistic.service.dto.StatisticViewDTO;

import org.dalnovan.common.site.domain.Site;

/**
 * One kind of order statistic: gathers its summaries for a site and an hour bucket, removes them,
 * and reads them back for the views it serves. Providers run in priority order.
 */
public interface OrderStatisticProvider {

	int getPriority();

	/**
	 * Gathers the summaries for one site and for the hour bucket the lock stands for.
	 */
	void gather(Site site, OrderSummaryLock lock);

	/**
	 * Removes what gather stored for the lock's bucket.
	 */
	void remove(OrderSummaryLock lock);

	/**
	 * getStatisticView is meant only for requests this method accepts.
	 */
	boolean isValidViewProvider(StatisticRequestDTO request);

	StatisticViewDTO getStatisticView(StatisticRequestDTO request);
}
