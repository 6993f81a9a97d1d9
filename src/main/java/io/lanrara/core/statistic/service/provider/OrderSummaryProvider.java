/*
 * Builds and serves the overall order statistic for a site and period. gather makes exactly one
 * OrderSummary per call: one checkout query supplies the count and the money totals, two claim
 * queries supply the cancelled and returned figures, and the lock, site and site marker stamp the
 * row before it is saved. remove deletes by the lock's year, month, day and hour, and
 * getStatisticView reads stored rows for a request under SummaryViewType.ORDER.
 */
package io.lanrara.core.statistic.service.provider;

import io.lanrara.common.util.dto.SimplePeriodDTO;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.statistic.domain.OrderSummary;
import io.lanrara.core.statistic.domain.OrderSummaryLock;
import io.lanrara.core.statistic.service.dto.OrderSummaryAmountDTO;
import io.lanrara.core.statistic.service.dto.OrderSummaryResultDTO;
import io.lanrara.core.statistic.service.dto.SimpleStatisticResultDTO;
import io.lanrara.core.statistic.service.dto.StatisticQueryContext;
import io.lanrara.core.statistic.service.dto.StatisticRequestDTO;
import io.lanrara.core.statistic.service.dto.StatisticViewDTO;
import io.lanrara.core.statistic.service.type.SummaryViewType;

import java.util.List;

import org.dalnovan.common.site.domain.Site;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class OrderSummaryProvider extends AbstractOrderStatisticProvider {

	@Override
	public int getPriority() {
		return SummaryViewType.ORDER.getOrder();
	}

	@Override
	public void gather(Site site, OrderSummaryLock lock) {
		OrderSummary summary = orderStatisticDao.create(OrderSummary.class);
		
		SimplePeriodDTO period = lock.getAvailableDates();
		
		// Both filters are null, so these figures span every payment and device type, unlike the
		// split providers.
		OrderSummaryAmountDTO dto = orderStatisticDao.getCheckoutStatistic(site, lock, period, null, null);
		summary.setCheckoutCount(dto.getCount());
		// Several DTO names differ from the summary fields they fill: the offer amount becomes the
		// adjustment total, total fulfillment charges the fulfillment price total, and total tax
		// the tax total.
		summary.setCheckoutTotal(dto.getCheckoutTotal());
		summary.setSubTotal(dto.getSubTotal());
		summary.setRetailPriceTotal(dto.getRetailPrice());
		summary.setSalePriceTotal(dto.getSalePrice());
		summary.setAdjustmentTotal(dto.getOfferAmount());
		summary.setFulfillmentPriceTotal(dto.getTotalFulfillmentCharges());
		summary.setRetailFulfillmentPriceTotal(dto.getRetailFulfillmentPrice());
		summary.setSaleFulfillmentPriceTotal(dto.getSaleFulfillmentPrice());
		summary.setTaxTotal(dto.getTotalTax());
		
		// Claim counts and amounts come through getters that map null to zero.
		SimpleStatisticResultDTO cancelDTO = orderStatisticDao.getClaimStatistic(ClaimType.CANCEL, site, lock, period, null, null);
		summary.setCancelledCount(cancelDTO.getCount());
		summary.setCancelledTotal(cancelDTO.getAmount());
		SimpleStatisticResultDTO returnDTO = orderStatisticDao.getClaimStatistic(ClaimType.RETURN, site, lock, period, null, null);
		summary.setReturnedCount(returnDTO.getCount());
		summary.setReturnedTotal(returnDTO.getAmount());
		
		// The row is stamped with the lock's period before saving; remove's delete selects rows by
		// periodic year, month, day and hour.
		summary.setPeriodicValues(lock);
		summary.setSite(site);
		summary.setSiteMarker(site.getSiteMarker());
		
		// A save failure is printed and swallowed, so gather returns normally.
		try {
			orderStatisticDao.save(summary);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	@Transactional("rcmTransactionManager")
	public void remove(OrderSummaryLock lock) {
		String query = "delete from io.lanrara.core.statistic.domain.OrderSummary os where os.periodicYear = :PERIODIC_YEAR " +
				" and os.periodicMonth = :PERIODIC_MONTH " +
				" and os.periodicDay = :PERIODIC_DAY " +
				" and os.periodicHour = :PERIODIC_HOUR ";
		orderStatisticDao.executeStatisticQuery(new StatisticQueryContext(query, lock));
	}

	@Override
	public boolean isValidViewProvider(StatisticRequestDTO request) {
		return request.getViewType().equals(SummaryViewType.ORDER);
	}

	@Override
	public StatisticViewDTO getStatisticView(StatisticRequestDTO request) {
		List<OrderSummaryResultDTO> result = orderStatisticDao.getOrderSummaries(request);
		
		StatisticViewDTO<OrderSummaryResultDTO> dto = new StatisticViewDTO<OrderSummaryResultDTO>(request, null, result);
		return dto;
	}
}
