/*
 * Builds and serves order statistics split by device type. For each DeviceType value, gather runs
 * one checkout query and two claim queries, for cancels and returns, over the lock's available
 * dates, and writes one OrderDeviceSummary with the counts and totals; with three device types
 * that is nine queries and three rows. remove deletes by the lock's period fields, and
 * getStatisticView reads stored rows back for a request. Priority and view matching use
 * SummaryViewType.ORDER_DEVICE.
 */
package io.lanrara.core.statistic.service.provider;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.dto.SimplePeriodDTO;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.statistic.domain.OrderDeviceSummary;
import io.lanrara.core.statistic.domain.OrderSummaryLock;
import io.lanrara.core.statistic.service.dto.OrderDeviceSummaryResultDTO;
import io.lanrara.core.statistic.service.dto.OrderSummaryAmountDTO;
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
public class OrderDeviceSummaryProvider extends AbstractOrderStatisticProvider {

	@Override
	public int getPriority() {
		return SummaryViewType.ORDER_DEVICE.getOrder();
	}

	@Override
	public void gather(Site site, OrderSummaryLock lock) {
		SimplePeriodDTO period = lock.getAvailableDates();
		// A row is written for every device type, including types with no orders in the period.
		List<EnumType> deviceTypes = DeviceType.getTypes(DeviceType.class);
		for(EnumType type : deviceTypes) {
			String deviceType = type.getType();
			OrderDeviceSummary summary = orderStatisticDao.create(OrderDeviceSummary.class);
			// The null goes in the slot OrderPaymentSummaryProvider fills with a payment type, so
			// only the device type filters these figures.
			OrderSummaryAmountDTO dto = orderStatisticDao.getCheckoutStatistic(site, lock, period, null, deviceType);
			summary.setCheckoutCount(dto.getCount());
			summary.setCheckoutTotal(dto.getCheckoutTotal());
			// Claim results go through SimpleStatisticResultDTO's getters, so a null count or
			// amount is stored as zero.
			SimpleStatisticResultDTO cancelDTO = orderStatisticDao.getClaimStatistic(ClaimType.CANCEL, site, lock, period, null, deviceType);
			summary.setCancelledCount(cancelDTO.getCount());
			summary.setCancelledTotal(cancelDTO.getAmount());
			SimpleStatisticResultDTO returnDTO = orderStatisticDao.getClaimStatistic(ClaimType.RETURN, site, lock, period, null, deviceType);
			summary.setReturnedCount(returnDTO.getCount());
			summary.setReturnedTotal(returnDTO.getAmount());
			summary.setDeviceType(deviceType);
			summary.setPeriodicValues(lock);
			summary.setSite(site);
			summary.setSiteMarker(site.getSiteMarker());
			
			// A failed save is printed and swallowed, so the loop still writes the remaining
			// device types.
			try {
				orderStatisticDao.save(summary);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	@Transactional("rcmTransactionManager")
	public void remove(OrderSummaryLock lock) {
		String query = "delete from io.lanrara.core.statistic.domain.OrderDeviceSummary os where os.periodicYear = :PERIODIC_YEAR " +
				" and os.periodicMonth = :PERIODIC_MONTH " +
				" and os.periodicDay = :PERIODIC_DAY " +
				" and os.periodicHour = :PERIODIC_HOUR ";
		orderStatisticDao.executeStatisticQuery(new StatisticQueryContext(query, lock));
	}

	@Override
	public boolean isValidViewProvider(StatisticRequestDTO request) {
		return request.getViewType().equals(SummaryViewType.ORDER_DEVICE);
	}

	@Override
	public StatisticViewDTO getStatisticView(StatisticRequestDTO request) {
		List<OrderDeviceSummaryResultDTO> result = orderStatisticDao.getOrderDeviceSummaries(request);
		
		// Unlike PopularOrderItemProvider, no translated type name is passed; the second argument
		// stays null.
		StatisticViewDTO<OrderDeviceSummaryResultDTO> dto = new StatisticViewDTO<OrderDeviceSummaryResultDTO>(request, null, result);
		return dto;
	}

}
