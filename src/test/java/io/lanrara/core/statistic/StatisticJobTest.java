package io.lanrara.core.statistic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.LanraraApplication;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.common.util.type.TimePeriodType;
import io.lanrara.core.statistic.domain.OrderSummaryImpl;
import io.lanrara.core.statistic.domain.OrderSummaryLock;
import io.lanrara.core.statistic.domain.OrderSummaryLockImpl;
import io.lanrara.core.statistic.service.OrderStatisticService;
import io.lanrara.core.statistic.service.dto.FulfilledItemDTO;
import io.lanrara.core.statistic.service.dto.OrderDeviceSummaryResultDTO;
import io.lanrara.core.statistic.service.dto.OrderPaymentSummaryResultDTO;
import io.lanrara.core.statistic.service.dto.OrderSummaryResultDTO;
import io.lanrara.core.statistic.service.dto.PopularOrderItemDTO;
import io.lanrara.core.statistic.service.dto.StatisticRequestDTO;
import io.lanrara.core.statistic.service.type.SummaryViewType;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;
import io.lanrara.support.ShopFixture;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.site.domain.Site;
import org.dalnovan.common.site.service.SiteService;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * J23: gathering writes the order, device, payment, popular-item and fulfilled-item summaries of a
 * period for a placed and fulfilled order, and the statistic view reads them back.
 */
@SpringBootTest(classes = LanraraApplication.class)
class StatisticJobTest {

    @Resource(name = "rcmOrderStatisticService")
    private OrderStatisticService orderStatisticService;

    @Resource(name = "blCustomerService")
    private CustomerService customerService;

    @Resource(name = "blSiteService")
    private SiteService siteService;

    @Resource(name = "blOrderService")
    private OrderService orderService;

    @Resource(name = "platformEntityManager")
    private PlatformEntityManager em;

    @Resource
    private ShopFixture shop;

    /**
     * J23: an order of a front site's customer, placed and fulfilled this hour, appears in every
     * summary gathered for the hour and in each statistic view.
     */
    @Test
    void gatheringWritesEverySummaryAndTheViewReadsThem() throws Exception {
        Site marker = site(true, null);
        Site site = site(false, marker);
        Order order = shop.fulfilledOrder(customerOf(site), "45.00", FulfillmentWorkflowType.REQUEST,
                FulfillmentWorkflowType.APPROVE, FulfillmentWorkflowType.FULFILL);
        Long skuId = shop.request(() -> orderService.findOrderById(order.getId()).getDiscreteOrderItems().get(0).getSku().getId());

        // the lock of the next hour gathers the current one
        LocalDateTime hour = order.getSubmitDate().truncatedTo(ChronoUnit.HOURS);
        orderStatisticService.performGathering(List.of(site), lock(hour.plusHours(1)));

        List<OrderSummaryResultDTO> orders = view(SummaryViewType.ORDER, hour, marker);
        assertTrue(orders.get(0).getCheckoutCount() >= 1);
        assertTrue(orders.get(0).getCheckoutTotal().compareTo(order.getTotal().getAmount()) >= 0);
        List<OrderPaymentSummaryResultDTO> payments = view(SummaryViewType.ORDER_PAYMENT, hour, marker);
        assertTrue(payments.stream().anyMatch(p -> "CREDIT_CARD".equals(p.getPaymentType()) && p.getCheckoutCount() >= 1));
        List<OrderDeviceSummaryResultDTO> devices = view(SummaryViewType.ORDER_DEVICE, hour, marker);
        assertTrue(devices.stream().anyMatch(d -> "MOBILE".equals(d.getDeviceType()) && d.getCheckoutCount() >= 1));
        List<PopularOrderItemDTO> popular = view(SummaryViewType.POPULAR_ORDER_ITEM, hour, marker);
        assertTrue(popular.stream().anyMatch(p -> skuId.equals(p.getSkuId()) && p.getQuantity() == 1));
        List<FulfilledItemDTO> fulfilled = view(SummaryViewType.FULFILLED_ITEM, hour, marker);
        assertTrue(fulfilled.get(0).getQuantity() >= 1);
    }

    /**
     * Rule: a period already gathered is not gathered twice: a second gathering in the same hour
     * writes no second summary for the site.
     */
    @Test
    void aPeriodIsGatheredOnce() throws Exception {
        Site site = site(false, null);
        orderStatisticService.gatheringStatistics();
        orderStatisticService.gatheringStatistics();

        Long rows = shop.request(() -> em.createQuery("select count(s) from " + OrderSummaryImpl.class.getName()
                + " s where s.site.id = :site", Long.class).setParameter("site", site.getId()).getSingleResult());
        assertEquals(1L, rows);
    }

    private Site site(boolean admin, Site marker) {
        siteService.getCurrentSite(); // the shop's own admin site comes first, as it does in a running shop
        return shop.inTransaction(() -> {
            Site site = em.create(Site.class);
            site.setName(ShopFixture.unique(admin ? "marker" : "front"));
            site.setAdmin(admin);
            site.setMarkerSite(marker);
            return em.save(site, true);
        });
    }

    private Customer customerOf(Site site) {
        Customer customer = shop.customer();
        customer.setSite(site);
        customer = customerService.saveCustomer(customer);
        customer.setCurrentDevice(DeviceType.MOBILE); // the device of the shopping request
        return customer;
    }

    private OrderSummaryLock lock(LocalDateTime hour) {
        OrderSummaryLock lock = new OrderSummaryLockImpl();
        lock.setPeriodicYear(String.valueOf(hour.getYear()));
        lock.setPeriodicMonth(String.valueOf(hour.getMonthValue()));
        lock.setPeriodicDay(String.valueOf(hour.getDayOfMonth()));
        lock.setPeriodicHour(String.valueOf(hour.getHour()));
        return lock;
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> view(SummaryViewType type, LocalDateTime hour, Site marker) {
        StatisticRequestDTO request = new StatisticRequestDTO(type, TimePeriodType.HOUR, hour, hour.plusHours(1).minusNanos(1))
                .withSiteMarkerId(marker.getId()).withAccumulated(true);
        return (List<T>) orderStatisticService.getStatisticView(request).getResults();
    }
}
