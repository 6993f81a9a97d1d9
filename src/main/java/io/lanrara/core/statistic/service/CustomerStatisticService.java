/*
 * Contract for assigning a customer a rank as of a given date.
 */
package io.lanrara.core.statistic.service;

import java.time.LocalDateTime;

public interface CustomerStatisticService {
    void calculateCustomerRank(Long customerId, LocalDateTime rankDate);
}
