/*
 * Contract for gathering order statistics per front site under a summary lock, and for answering
 * statistic view requests.
 */
package io.lanrara.core.statistic.service;

import io.lanrara.core.statistic.domain.OrderSummaryLock;
import io.lanrara.core.statistic.service.dto.StatisticRequestDTO;
import io.lanrara.core.statistic.service.dto.StatisticViewDTO;

import java.util.List;

import org.dalnovan.common.site.domain.Site;
import org.springframework.transaction.annotation.Transactional;

public interface OrderStatisticService {
    void gatheringStatistics();

    /**
     * Marked transactional on rcmTransactionManager, so callers going through the Spring proxy,
     * such as the correction service, gather inside a transaction.
     */
    @Transactional("rcmTransactionManager")
    void performGathering(List<Site> frontSites, OrderSummaryLock lock);

    StatisticViewDTO getStatisticView(StatisticRequestDTO request);
}
