/*
 * Declares data access for order statistics. It covers factories and saving for statistic entities
 * and summary locks, and running a statistic query described by a context. It also covers
 * aggregate checkout and claim figures for a site and period, and list queries for popular items,
 * order, device and payment summaries, and fulfilled items.
 */
package io.lanrara.core.statistic.dao;

import io.lanrara.common.util.dto.SimplePeriodDTO;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.statistic.domain.OrderStatistic;
import io.lanrara.core.statistic.domain.OrderSummaryLock;
import io.lanrara.core.statistic.service.dto.FulfilledItemDTO;
import io.lanrara.core.statistic.service.dto.OrderDeviceSummaryResultDTO;
import io.lanrara.core.statistic.service.dto.OrderPaymentSummaryResultDTO;
import io.lanrara.core.statistic.service.dto.OrderSummaryAmountDTO;
import io.lanrara.core.statistic.service.dto.OrderSummaryResultDTO;
import io.lanrara.core.statistic.service.dto.PopularOrderItemDTO;
import io.lanrara.core.statistic.service.dto.SimpleStatisticResultDTO;
import io.lanrara.core.statistic.service.dto.StatisticQueryContext;
import io.lanrara.core.statistic.service.dto.StatisticRequestDTO;

import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.common.site.domain.Site;

public interface OrderStatisticDao {

    /**
     * Locks made here are removed through removeOrderSummaryLock. The same lock type is passed to
     * getCheckoutStatistic, getClaimStatistic and isGatheredOrderSummary.
     */
    OrderSummaryLock createOrderSummaryLock();

    <T extends OrderStatistic> T createOrderStatistic(Class<? extends OrderStatistic> orderStatisticClass);

    void executeStatisticQuery(StatisticQueryContext context);

    void removeOrderSummaryLock(OrderSummaryLock summaryLock);

    <T> T create(Class<T> clazz);

    <T> void save(T object);

    /**
     * Popular items come two ways: this method takes a site and a restricting period, while
     * getPopularOrderItems takes a StatisticRequestDTO.
     */
    List<PopularOrderItemDTO> getPopularOrderItemFromOrders(final Site targetSite, final SimplePeriodDTO restrictDate);

    /**
     * Takes a day-level query string and a month-level query string alongside the site, lock and
     * period.
     */
    OrderSummaryAmountDTO getCheckoutStatistic(final Site site, final OrderSummaryLock orderSummaryLock, final SimplePeriodDTO date, final String dayQuery, final String monthQuery);

    /**
     * Same inputs as getCheckoutStatistic plus a ClaimType, returning a SimpleStatisticResultDTO
     * instead of an OrderSummaryAmountDTO.
     */
    SimpleStatisticResultDTO getClaimStatistic(final ClaimType claimType, final Site targetSite, final OrderSummaryLock orderSummaryLock, final SimplePeriodDTO restrictDate, final String dayQuery, final String monthQuery);

    List<PopularOrderItemDTO> getPopularOrderItems(final StatisticRequestDTO requestDTO);

    /**
     * The three summary lists, for orders, devices and payments, are all driven by the same
     * StatisticRequestDTO.
     */
    List<OrderSummaryResultDTO> getOrderSummaries(final StatisticRequestDTO requestDTO);

    List<OrderDeviceSummaryResultDTO> getOrderDeviceSummaries(final StatisticRequestDTO requestDTO);

    List<OrderPaymentSummaryResultDTO> getOrderPaymentSummaries(final StatisticRequestDTO requestDTO);

    LocalDateTime getOrderStartDate();

    boolean isGatheredOrderSummary(final OrderSummaryLock orderSummaryLock);

    /**
     * Like the popular-item pair, fulfilled items come either by site and period here or by a
     * StatisticRequestDTO through getFulfilledItemSummaries.
     */
    List<FulfilledItemDTO> getFulfilledItems(final Site site, final SimplePeriodDTO restrictDate);

    List<FulfilledItemDTO> getFulfilledItemSummaries(final StatisticRequestDTO requestDTO);
}
