/*
 * Builds and serves the fulfilled-item statistic. gather asks the DAO for the fulfilled items of
 * one site over the lock's available dates and writes one FulfilledItemSummary per returned row.
 * remove runs a delete on periodic year, month, day and hour through a StatisticQueryContext built
 * from the lock, and getStatisticView reads stored summaries back for a request. The DAO is the
 * inherited orderStatisticDao, and getPriority and isValidViewProvider bind this provider to
 * SummaryViewType.FULFILLED_ITEM.
 */
package io.lanrara.core.statistic.service.provider;

import io.lanrara.common.util.dto.SimplePeriodDTO;
import io.lanrara.core.statistic.domain.FulfilledItemSummary;
import io.lanrara.core.statistic.domain.OrderSummaryLock;
import io.lanrara.core.statistic.service.dto.FulfilledItemDTO;
import io.lanrara.core.statistic.service.dto.StatisticQueryContext;
import io.lanrara.core.statistic.service.dto.StatisticRequestDTO;
import io.lanrara.core.statistic.service.dto.StatisticViewDTO;
import io.lanrara.core.statistic.service.type.SummaryViewType;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.site.domain.Site;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class FulfilledItemSummaryProvider extends AbstractOrderStatisticProvider {

	@Override
	public int getPriority() {
		return SummaryViewType.FULFILLED_ITEM.getOrder();
	}

	@Override
	public void gather(Site site, OrderSummaryLock lock) {
		SimplePeriodDTO period = lock.getAvailableDates();
		List<FulfilledItemDTO> dtos = orderStatisticDao.getFulfilledItems(site, period);
		// isNotEmpty is false for both null and empty lists, so either way nothing is written for
		// this period.
		if (CollectionUtils.isNotEmpty(dtos)) {
			for(FulfilledItemDTO dto : dtos) {
				saveFulfilledItems(dto, site, lock);
			}
		}
	}

	/**
	 * Only quantity and item total come from the DTO; the period fields, site and site marker come
	 * from the lock and site.
	 */
	private void saveFulfilledItems(FulfilledItemDTO dto, Site site, OrderSummaryLock lock) {
		FulfilledItemSummary summary = orderStatisticDao.create(FulfilledItemSummary.class);
		summary.setQuantity(dto.getQuantity());
		summary.setItemTotal(dto.getItemTotal());
		summary.setPeriodicValues(lock);
		summary.setSite(site);
		summary.setSiteMarker(site.getSiteMarker());
		
		// A failed save is printed and swallowed, so gather carries on with the next row.
		try {
			orderStatisticDao.save(summary);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	@Transactional("rcmTransactionManager")
	public void remove(OrderSummaryLock lock) {
		String query = "delete from io.lanrara.core.statistic.domain.FulfilledItemSummary os where os.periodicYear = :PERIODIC_YEAR " +
				" and os.periodicMonth = :PERIODIC_MONTH " +
				" and os.periodicDay = :PERIODIC_DAY " +
				" and os.periodicHour = :PERIODIC_HOUR ";
		orderStatisticDao.executeStatisticQuery(new StatisticQueryContext(query, lock));
	}

	@Override
	public boolean isValidViewProvider(StatisticRequestDTO request) {
		return request.getViewType().equals(SummaryViewType.FULFILLED_ITEM);
	}

	@Override
	public StatisticViewDTO getStatisticView(StatisticRequestDTO request) {
		List<FulfilledItemDTO> result = orderStatisticDao.getFulfilledItemSummaries(request);
		
		StatisticViewDTO<FulfilledItemDTO> dto = new StatisticViewDTO<FulfilledItemDTO>(request, null, result);
		return dto;
	}

}
