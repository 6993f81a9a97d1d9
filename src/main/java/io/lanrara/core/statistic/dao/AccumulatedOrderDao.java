/*
 * Declares data access for a customer's accumulated order statistics. This covers an all-time
 * total, per-period totals and a version code derived from the customer's orders. It also provides
 * factories for the two accumulated-order entities.
 */
package io.lanrara.core.statistic.dao;

import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.statistic.service.dto.SimpleStatisticResultDTO;
import io.lanrara.profile.core.domain.AccumulatedOrder;
import io.lanrara.profile.core.domain.AccumulatedOrderConfirm;
import io.lanrara.profile.core.service.type.AccumulatedPeriodType;

import java.util.Map;

import org.dalnovan.profile.core.domain.Customer;

public interface AccumulatedOrderDao {

    SimpleStatisticResultDTO getAccumulatedOrderTotal(Customer customer, FulfillmentGroupItemDetailType fulfillmentGroupItemDetailType);

    /**
     * The result is keyed by period type, and each value carries the sums for that period.
     */
    Map<AccumulatedPeriodType, SimpleStatisticResultDTO> calculateAccumulatedOrder(Customer customer, FulfillmentGroupItemDetailType fulfillmentGroupItemDetailType);

    AccumulatedOrder createAccumulatedOrder();

    AccumulatedOrderConfirm createAccumulatedOrderConfirm();

    String getAccumulatedOrderVersionCode(Customer customer);
}
