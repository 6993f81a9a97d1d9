/*
 * Backfills hourly order statistics when the application starts. It steps hour by hour from the
 * hour of the earliest order, as reported by the DAO, up to the current hour. For each hour it
 * builds a lock holding that hour's year, month, day and hour. If the DAO reports the hour as not
 * gathered, it saves the lock and has OrderStatisticService gather across the front sites.
 */
package io.lanrara.core.statistic.service;

import io.lanrara.core.statistic.dao.OrderStatisticDao;
import io.lanrara.core.statistic.domain.OrderSummaryLock;
import io.lanrara.core.statistic.domain.OrderSummaryLockImpl;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.site.domain.Site;
import org.dalnovan.common.site.service.SiteService;
import org.springframework.boot.context.event.ApplicationStartedEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Service;

@Service("rcmOrderStatisticCorrectionService")
public class OrderStatisticCorrectionServiceImpl implements OrderStatisticCorrectionService,
    ApplicationListener<ApplicationStartedEvent> {
    @Resource(name = "rcmOrderStatisticDao")
    protected OrderStatisticDao orderStatisticDao;
    @Resource(name = "blSiteService")
    protected SiteService siteService;
    @Resource(name = "rcmOrderStatisticService")
    protected OrderStatisticService orderStatisticService;

    @Override
    public void onApplicationEvent(ApplicationStartedEvent applicationStartedEvent) {
        correct(true);
    }

    private void correct(boolean onlyFirstTime) {
        LocalDateTime orderStartDate = orderStatisticDao.getOrderStartDate();
        if(orderStartDate != null) {
            // Both ends are truncated to the hour. With a start of 10:37 and now at 13:05,
            // gapOfHours is 3, and the loop checks 11:00, 12:00 and 13:00. The earliest order's
            // own hour is never checked, but the current hour is.
            LocalDateTime dateTime = orderStartDate.withMinute(0).withSecond(0).withNano(0);

            LocalDateTime now = (LocalDateTime.now())
                .withMinute(0)
                .withSecond(0)
                .withNano(0);

            long gapOfHours = ChronoUnit.HOURS.between(dateTime, now);

            List<Site> frontSites = siteService.getFrontSiteOnly();
            OrderSummaryLock tempLock;
            int i = 0;
            while(gapOfHours > 0) {
                dateTime = dateTime.plusHours(1);
                tempLock = createTempOrderSummaryLock(dateTime);
                boolean gathered = orderStatisticDao.isGatheredOrderSummary(tempLock);
                // With onlyFirstTime set, a gathered first hour ends the whole correction without
                // checking any later hour.
                if(onlyFirstTime && i == 0) { // check firstly
                    if(gathered) {
                        return;
                    }
                }

                if(!gathered) {
                    try {
                        // The lock is saved as gatheringStatistics saves its own, so the hour is
                        // not gathered again under a lock of the same hour.
                        orderStatisticDao.save(tempLock);
                        orderStatisticService.performGathering(frontSites, tempLock);
                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                }

                gapOfHours--;
                i++;
            }
        }
    }

    /**
     * Each field is an unpadded decimal string, so hour 9 is stored as "9", not "09".
     */
    private OrderSummaryLock createTempOrderSummaryLock(LocalDateTime dateTime) {
        OrderSummaryLock tempLock = new OrderSummaryLockImpl();
        String periodicYear = String.valueOf(dateTime.getYear());
        String periodicMonth = String.valueOf(dateTime.getMonthValue());
        String periodicDay = String.valueOf(dateTime.getDayOfMonth());
        String periodicHour = String.valueOf(dateTime.getHour());

        tempLock.setPeriodicYear(periodicYear);
        tempLock.setPeriodicMonth(periodicMonth);
        tempLock.setPeriodicDay(periodicDay);
        tempLock.setPeriodicHour(periodicHour);

        return tempLock;
    }
}
