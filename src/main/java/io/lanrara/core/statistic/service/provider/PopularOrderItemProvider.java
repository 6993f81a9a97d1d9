/*
 * Builds and serves the popular-item statistic. gather fetches per-item aggregates for a site over
 * the lock's available dates and turns each PopularOrderItemDTO into a PopularOrderItem row,
 * deriving per-unit prices from the totals by dividing by quantity. remove deletes stored rows by
 * the lock's year, month, day and hour, and getStatisticView returns stored items for a request
 * together with the view type's translated name.
 */
package io.lanrara.core.statistic.service.provider;

import io.lanrara.common.util.dto.SimplePeriodDTO;
import io.lanrara.core.statistic.domain.OrderSummaryLock;
import io.lanrara.core.statistic.domain.PopularOrderItem;
import io.lanrara.core.statistic.service.dto.PopularOrderItemDTO;
import io.lanrara.core.statistic.service.dto.StatisticQueryContext;
import io.lanrara.core.statistic.service.dto.StatisticRequestDTO;
import io.lanrara.core.statistic.service.dto.StatisticViewDTO;
import io.lanrara.core.statistic.service.type.SummaryViewType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.site.domain.Site;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class PopularOrderItemProvider extends AbstractOrderStatisticProvider {

	@Override
	public int getPriority() {
		return SummaryViewType.POPULAR_ORDER_ITEM.getOrder();
	}

	@Override
	public void gather(Site site, OrderSummaryLock lock) {
		SimplePeriodDTO period = lock.getAvailableDates();
		List<PopularOrderItemDTO> dtos = orderStatisticDao.getPopularOrderItemFromOrders(site, period);
		// A null or empty result writes nothing for this period.
		if (CollectionUtils.isNotEmpty(dtos)) {
			for(PopularOrderItemDTO dto : dtos) {
				savePopularOrderItem(dto, site, lock);
			}
		}
	}

	private void savePopularOrderItem(PopularOrderItemDTO dto, Site site, OrderSummaryLock lock) {
		PopularOrderItem poi = orderStatisticDao.create(PopularOrderItem.class);
		Integer quantity = dto.getQuantity();
		// The total is divided as a double and then rounded up at five places: a total of 10.00
		// over 3 gives 3.3333333… and is stored as 3.33334.
		BigDecimal averagePrice = BigDecimal.valueOf(dto.getPriceTotal().doubleValue() / quantity).setScale(5, RoundingMode.UP);
		// The DTO's cost is stored as the average cost unchanged, with no division by quantity.
		poi.setAverageCost(dto.getCost());
		poi.setAveragePrice(averagePrice);
		poi.setCategoryId(dto.getCategoryId());
		poi.setItemAdjustmentValue(dto.getAdjustmentTotal());
		poi.setItemTotal(dto.getPriceTotal());
		poi.setManufacturer(dto.getManufacturer());
		poi.setName(dto.getItemName());
		poi.setProductId(dto.getProductId());
		poi.setQuantity(quantity);
		// The unit prices, which the view multiplies by the quantity again.
		poi.setRetailPrice(dto.getRetailPriceTotal().divide(BigDecimal.valueOf(quantity), 5, RoundingMode.HALF_UP));
		// Both unit prices divide in BigDecimal with HALF_UP at scale 5, unlike the average price:
		// a total of 10.00 over 3 gives 3.33333.
		poi.setSalePrice(dto.getSalePriceTotal().divide(BigDecimal.valueOf(quantity), 5, RoundingMode.HALF_UP));
		poi.setSkuId(dto.getSkuId());
		poi.setModel(dto.getModel());
		poi.setPeriodicValues(lock);
		poi.setSite(site);
		poi.setSiteMarker(site.getSiteMarker());
		
		// A failed save is printed and swallowed, so the remaining items are still written.
		try {
			orderStatisticDao.save(poi);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	@Transactional("rcmTransactionManager")
	public void remove(OrderSummaryLock lock) {
		String query = "delete from io.lanrara.core.statistic.domain.PopularOrderItem os where os.periodicYear = :PERIODIC_YEAR " +
				" and os.periodicMonth = :PERIODIC_MONTH " +
				" and os.periodicDay = :PERIODIC_DAY " +
				" and os.periodicHour = :PERIODIC_HOUR ";
		orderStatisticDao.executeStatisticQuery(new StatisticQueryContext(query, lock));
		
	}

	@Override
	public boolean isValidViewProvider(StatisticRequestDTO request) {
		return request.getViewType().equals(SummaryViewType.POPULAR_ORDER_ITEM);
	}

	@Override
	public StatisticViewDTO getStatisticView(StatisticRequestDTO request) {
		List<PopularOrderItemDTO> items = orderStatisticDao.getPopularOrderItems(request);
		// The translated view type name goes into the second argument, which the other providers
		// leave null.
		StatisticViewDTO<PopularOrderItemDTO> dto = new StatisticViewDTO<>(request, request.getViewType().getTranslatedType(), items);
		return dto;
	}
}
