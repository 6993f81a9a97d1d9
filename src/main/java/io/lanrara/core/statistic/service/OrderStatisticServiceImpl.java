/*
 * Runs the OrderStatisticProvider beans to gather order statistics for each front site under an
 * OrderSummaryLock, and routes view requests to the first provider that accepts them.
 * gatheringStatistics first creates the lock in its own transaction; if that fails, no gathering
 * runs. performGathering runs the providers in ascending priority for each site. The first
 * provider failure removes every provider's data for the lock, and the lock itself, and stops all
 * remaining sites.
 */
package io.lanrara.core.statistic.service;

import io.lanrara.core.statistic.dao.OrderStatisticDao;
import io.lanrara.core.statistic.domain.OrderSummaryLock;
import io.lanrara.core.statistic.service.dto.StatisticRequestDTO;
import io.lanrara.core.statistic.service.dto.StatisticViewDTO;
import io.lanrara.core.statistic.service.provider.OrderStatisticProvider;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.site.domain.Site;
import org.dalnovan.common.site.service.SiteService;
import org.dalnovan.common.util.TransactionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmOrderStatisticService")
public class OrderStatisticServiceImpl implements OrderStatisticService, ApplicationListener<ApplicationReadyEvent> {
    private static final Logger log = LoggerFactory.getLogger(OrderStatisticServiceImpl.class);

    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;
    @Resource(name = "rcmOrderStatisticDao")
    protected OrderStatisticDao orderStatisticDao;
    @Resource(name = "rcmOrderStatisticServiceExtensionManager")
    protected OrderStatisticServiceExtensionManager extensionManager;
    @Autowired
    protected List<OrderStatisticProvider> orderStatisticProviders;
    @Resource(name = "blSiteService")
    protected SiteService siteService;
    /**
     * Set after the first sort, so the in-place sort of the injected list happens only on the
     * first gathering.
     */
    private boolean sorted = false;

    @Override
    @Transactional("rcmTransactionManager")
    public void gatheringStatistics() {
        List<Site> frontSites = siteService.getFrontSiteOnly();
        if (CollectionUtils.isNotEmpty(frontSites)) {
            // A null lock means creation failed, which is treated as this period already being
            // gathered.
            OrderSummaryLock lock = createOrderSummaryLock();
            if (lock != null) {
                performGathering(frontSites, lock);
            }
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void performGathering(List<Site> frontSites, OrderSummaryLock lock) {
        sortProviders();

        for (Site site : frontSites) {
            boolean isSucceed = true;
            for (OrderStatisticProvider provider : orderStatisticProviders) {
                try {
                    provider.gather(site, lock);
                } catch (Exception e) {
                    log.error("Failed to gather order statistics", e);
                    isSucceed = false;
                    // The first failing provider skips the remaining providers for this site.
                    break;
                }
            }

            if (!isSucceed) {
                // Cleanup covers the lock as a whole, including data gathered for earlier sites,
                // and the break skips all later sites.
                removeAllAssociatedStatistics(lock);
                break;
            }
        }
    }

    @Override
    public StatisticViewDTO getStatisticView(StatisticRequestDTO request) {
        // The list is in injection order until the first gathering sorts it, and in priority order
        // after that; the first accepting provider answers, otherwise null.
        for (OrderStatisticProvider provider : orderStatisticProviders) {
            if (provider.isValidViewProvider(request)) {
                return provider.getStatisticView(request);
            }
        }

        return null;
    }

    private void removeAllAssociatedStatistics(OrderSummaryLock lock) {
        // PROPAGATION_REQUIRED joins any transaction already open around the gathering, such as
        // the one from @Transactional on performGathering.
        TransactionStatus status = TransactionUtils.createTransaction("createOrderSummaryLock",
                TransactionDefinition.PROPAGATION_REQUIRED, transactionManager);
        try {
            for (OrderStatisticProvider provider : orderStatisticProviders) {
                try {
                    // Each provider's removal is attempted even when another fails; those failures
                    // are only logged as warnings.
                    provider.remove(lock);
                } catch (Exception e) {
                    log.warn(e.getMessage());
                }
            }

            // The lock is removed last, after all provider data tied to it.
            orderStatisticDao.removeOrderSummaryLock(lock);

            TransactionUtils.finalizeTransaction(status, transactionManager, false);
        } catch (Exception e) {
            // Any other failure rolls back and is only logged, so performGathering still returns
            // normally.
            TransactionUtils.finalizeTransaction(status, transactionManager, true);
            log.warn(e.getMessage());
        }
    }

    private void sortProviders() {
        if(!sorted) {
            // Sorts by ascending getPriority, so with priorities 10 and 5, the provider with 5
            // gathers first.
            Collections.sort(orderStatisticProviders, (o1, o2) -> new Integer(o1.getPriority()).compareTo(o2.getPriority()));
            sorted = true;
        }
    }

    private OrderSummaryLock createOrderSummaryLock() {
        // REQUIRES_NEW commits the lock on its own, independently of the surrounding transaction.
        TransactionStatus status = TransactionUtils.createTransaction("createOrderSummaryLock",
                TransactionDefinition.PROPAGATION_REQUIRES_NEW, transactionManager);
        try {
            OrderSummaryLock lock = orderStatisticDao.createOrderSummaryLock();
            TransactionUtils.finalizeTransaction(status, transactionManager, false);

            return lock;
        } catch (Exception e) {
            // Any exception is read as the period already being gathered: the transaction is
            // rolled back, the message is logged at debug level, and null is returned.
            log.debug("Already performed gathering order summary in that time");
            TransactionUtils.finalizeTransaction(status, transactionManager, true);
            return null;
        }
    }

    @Override
    public void onApplicationEvent(ApplicationReadyEvent applicationReadyEvent) {
    }
}
