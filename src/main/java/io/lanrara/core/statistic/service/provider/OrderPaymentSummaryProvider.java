/*
 * Builds and serves order statistics split by payment type, the counterpart of the device-type
 * provider. gather loops over every PaymentType value and, for each, collects checkout count and
 * total plus cancelled and returned counts and totals for the lock's available dates, then saves
 * one OrderPaymentSummary stamped with the lock's period, the site and its marker. remove deletes
 * stored rows by the lock's year, month, day and hour, and getStatisticView returns stored rows
 * for a request under SummaryViewType.ORDER_PAYMENT.
 */
package io.lanrara.core.statistic.service.provider;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.dto.SimplePeriodDTO;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.statistic.domain.OrderPaymentSummary;
import io.lanrara.core.statistic.domain.OrderSummaryLock;
import io.lanrara.core.statistic.service.dto.OrderPaymentSummaryResultDTO;
import io.lanrara.core.statistic.service.dto.OrderSummaryAmountDTO;
import io.lanrara.core.statistic.service.dto.SimpleStatisticResultDTO;
import io.lanrara.core.statistic.service.dto.StatisticQueryContext;
import io.lanrara.core.statistic.service.dto.StatisticRequestDTO;
import io.lanrara.core.statistic.service.dto.StatisticViewDTO;
import io.lanrara.core.statistic.service.type.SummaryViewType;

import java.util.List;

import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.site.domain.Site;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class OrderPaymentSummaryProvider extends AbstractOrderStatisticProvider {

	@Override
	public int getPriority() {
		return SummaryViewType.ORDER_PAYMENT.getOrder();
	}

	@Override
	public void gather(Site site, OrderSummaryLock lock) {
		SimplePeriodDTO period = lock.getAvailableDates();
		// Each type gets a row whatever its figures, so the number of rows per run equals the
		// number of values this enum lookup returns.
		List<EnumType> paymentTypes = PaymentType.getTypes(PaymentType.class);
		for(EnumType type : paymentTypes) {
			String paymentType = type.getType();
			OrderPaymentSummary summary = orderStatisticDao.create(OrderPaymentSummary.class);
			// The payment type fills the fourth argument and the device slot is null, the reverse
			// of OrderDeviceSummaryProvider.
			OrderSummaryAmountDTO dto = orderStatisticDao.getCheckoutStatistic(site, lock, period, paymentType, null);
			summary.setCheckoutCount(dto.getCount());
			summary.setCheckoutTotal(dto.getCheckoutTotal());
			// The same filters apply to the cancel and return claim queries, so all three figures
			// describe one payment type.
			SimpleStatisticResultDTO cancelDTO = orderStatisticDao.getClaimStatistic(ClaimType.CANCEL, site, lock, period, paymentType, null);
			summary.setCancelledCount(cancelDTO.getCount());
			summary.setCancelledTotal(cancelDTO.getAmount());
			SimpleStatisticResultDTO returnDTO = orderStatisticDao.getClaimStatistic(ClaimType.RETURN, site, lock, period, paymentType, null);
			summary.setReturnedCount(returnDTO.getCount());
			summary.setReturnedTotal(returnDTO.getAmount());
			summary.setPaymentType(paymentType);
			summary.setPeriodicValues(lock);
			summary.setSite(site);
			summary.setSiteMarker(site.getSiteMarker());
			
			// Errors on save are printed only; the remaining payment types are still processed.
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
		String query = "delete from io.lanrara.core.statistic.domain.OrderPaymentSummary os where os.periodicYear = :PERIODIC_YEAR " +
				" and os.periodicMonth = :PERIODIC_MONTH " +
				" and os.periodicDay = :PERIODIC_DAY " +
				" and os.periodicHour = :PERIODIC_HOUR ";
		orderStatisticDao.executeStatisticQuery(new StatisticQueryContext(query, lock));
	}

	@Override
	public boolean isValidViewProvider(StatisticRequestDTO request) {
		return request.getViewType().equals(SummaryViewType.ORDER_PAYMENT);
	}

	@Override
	public StatisticViewDTO getStatisticView(StatisticRequestDTO request) {
		List<OrderPaymentSummaryResultDTO> result = orderStatisticDao.getOrderPaymentSummaries(request);
		
		StatisticViewDTO<OrderPaymentSummaryResultDTO> dto = new StatisticViewDTO<OrderPaymentSummaryResultDTO>(request, null, result);
		return dto;
	}

}
