/*
 * Spring Boot integration tests place and fulfill orders for customers of newly created sites, pin
 * the orders' dates into one hour, and run the statistic gathering for that hour. They then read
 * the summaries back through getStatisticView, filtered by the sites' marker site. The helpers
 * build sites, customers with a device, the gathering lock that names a period by year, month, day
 * and hour, and the view request for a time window. The second test calls the start-up correction
 * listener and then two scheduled gatherings, and counts the summary rows stored for its site.
 */
package io.lanrara.core.statistic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.lanrara.LanraraApplication;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.common.util.type.TimePeriodType;
import io.lanrara.core.fulfillment.service.FulfillmentService;
import io.lanrara.core.offer.service.ApplyOfferService;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.service.CartService;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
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

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.site.domain.Site;
import org.dalnovan.common.site.service.SiteService;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.junit.jupiter.api.Test;
import org.springframework.boot.context.event.ApplicationStartedEvent;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationListener;

/**
 * Gathering writes the order, device, payment, popular-item and fulfilled-item summaries of a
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

    /**
     * The correction service is injected through its ApplicationListener type and called by hand
     * in aPeriodIsGatheredOnce.
     */
    @Resource(name = "rcmOrderStatisticCorrectionService")
    private ApplicationListener<ApplicationStartedEvent> correctionService;

    @Resource(name = "rcmCartService")
    private CartService cartService;

    @Resource(name = "rcmFulfillmentService")
    private FulfillmentService fulfillmentService;

    @Resource(name = "platformEntityManager")
    private PlatformEntityManager em;

    @Resource(name = "rcmApplyOfferService")
    private ApplyOfferService applyOfferService;

    @Resource
    private ShopFixture shop;

    /**
     * Two orders of a front site's customers, placed and fulfilled in one hour, appear in every
     * summary gathered for the hour and in each statistic view, each order, unit and amount once:
     * 2 x 15.00 + 40.00 less a 5.00 code in two groups by card on a phone and 3 x 5.00 + 15.00 cash on
     * delivery in the app.
     */
    @Test
    void gatheringWritesEverySummaryAndTheViewReadsThem() throws Exception {
        // The marker site is an admin site with no marker of its own; the front site points at it,
        // and every view below filters by the marker's id.
        Site marker = site(true, null);
        Site site = site(false, marker);
        Customer buyer = customerOf(site, DeviceType.MOBILE);
        Sku fifteen = shop.skuInStock("15.00", 5);
        Sku forty = shop.skuInStock("40.00", 5);
        // Card order: 2 × 15.00 + 1 × 40.00 = 70.00, less the 5.00 code, gives a checkout total of
        // 65.00.
        Order cart = shop.cartWith(buyer, 2, fifteen);
        shop.request(() -> cartService.addCart(buyer, new CartOperationForm().withOrderId(cart.getId())
                .withProductId(forty.getProduct().getId()).withSkuId(forty.getId()).withQuantity(1)));
        shop.request(() -> applyOfferService.addOfferCode(cart.getId(), shop.offerCode("5.00").getOfferCode()));
        Order card = shop.placeOrder(cart, PaymentType.CREDIT_CARD).getOrder();
        Sku five = shop.skuInStock("5.00", 5);
        Customer appBuyer = customerOf(site, DeviceType.APP);
        // App order, paid cash on delivery: 3 × 5.00 + 1 × 15.00 = 30.00, with no code.
        Order appCart = shop.cartWith(appBuyer, 3, five);
        shop.request(() -> cartService.addCart(appBuyer, new CartOperationForm().withOrderId(appCart.getId())
                .withProductId(fifteen.getProduct().getId()).withSkuId(fifteen.getId()).withQuantity(1)));
        Order cash = shop.placeOrder(appCart, PaymentType.COD).getOrder();

        // both orders are fulfilled and dated to an hour ahead, which no other test's orders share
        LocalDateTime hour = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS).plusHours(2);
        // If the time is now 10:37, the hour is 12:00; fulfilAt dates the orders 12:10 and their
        // groups 12:20, both inside that hour.
        for (Order order : List.of(card, cash)) {
            fulfilAt(order, hour);
        }
        // The card order has two fulfillment groups, so fulfilAt ran the workflow once for each of
        // them.
        assertEquals(2, shop.request(() -> orderService.findOrderById(card.getId()).getFulfillmentGroups().size()));

        // the lock of the next hour gathers the hour
        orderStatisticService.performGathering(List.of(site), lock(hour.plusHours(1)));

        // Checkout total 65.00 + 30.00 = 95.00; the sale price total is taken before the code,
        // 70.00 + 30.00 = 100.00. compareTo ignores scale, so 95 and 95.00 both match.
        OrderSummaryResultDTO orders = this.<OrderSummaryResultDTO>view(SummaryViewType.ORDER, hour, marker).get(0);
        assertEquals(2, orders.getCheckoutCount());
        assertEquals(0, new BigDecimal("95.00").compareTo(orders.getCheckoutTotal()));
        assertEquals(0, new BigDecimal("100.00").compareTo(orders.getSalePriceTotal()));
        List<OrderPaymentSummaryResultDTO> payments = view(SummaryViewType.ORDER_PAYMENT, hour, marker);
        // Only the card order paid by CREDIT_CARD: a count of 1 and 65.00 after the code.
        OrderPaymentSummaryResultDTO byCard = payments.stream().filter(p -> "CREDIT_CARD".equals(p.getPaymentType())).findFirst().get();
        assertEquals(1, byCard.getCheckoutCount());
        assertEquals(0, new BigDecimal("65.00").compareTo(byCard.getCheckoutTotal()));
        List<OrderDeviceSummaryResultDTO> devices = view(SummaryViewType.ORDER_DEVICE, hour, marker);
        // Only the card order's buyer shops on MOBILE: a count of 1 and the same 65.00.
        OrderDeviceSummaryResultDTO byPhone = devices.stream().filter(d -> "MOBILE".equals(d.getDeviceType())).findFirst().get();
        assertEquals(1, byPhone.getCheckoutCount());
        assertEquals(0, new BigDecimal("65.00").compareTo(byPhone.getCheckoutTotal()));
        List<PopularOrderItemDTO> popular = view(SummaryViewType.POPULAR_ORDER_ITEM, hour, marker);
        // The 15.00 sku sold 2 units in the card order and 1 in the app order: 3 units, 3 × 15.00
        // = 45.00 at both sale and retail price.
        PopularOrderItemDTO fifteens = popular.stream().filter(p -> fifteen.getId().equals(p.getSkuId())).findFirst().get();
        assertEquals(3, fifteens.getQuantity());
        assertEquals(0, new BigDecimal("45.00").compareTo(fifteens.getPriceTotal()));
        assertEquals(0, new BigDecimal("45.00").compareTo(fifteens.getRetailPriceTotal()));
        // the code of the order the 2 units came in, once
        assertEquals(0, new BigDecimal("5.00").compareTo(fifteens.getAdjustmentTotal()));
        // The 5.00 sku: 3 units, all from the app order.
        assertEquals(3, popular.stream().filter(p -> five.getId().equals(p.getSkuId())).findFirst().get().getQuantity());
        List<FulfilledItemDTO> fulfilled = view(SummaryViewType.FULFILLED_ITEM, hour, marker);
        // Fulfilled units across both orders: 2 + 1 + 3 + 1 = 7, asserted on the first row.
        assertEquals(7, fulfilled.get(0).getQuantity());

        // a unit more on the next day: by day over both days, the item is one row of 4
        fulfilAt(shop.placeOrder(shop.cartWith(buyer, 1, fifteen), PaymentType.CREDIT_CARD).getOrder(), hour.plusDays(1));
        orderStatisticService.performGathering(List.of(site), lock(hour.plusDays(1).plusHours(1)));
        // The window runs from the first hour's start to the end of the same hour one day later,
        // grouped by DAY; List.of(4) fails if the 3 and the 1 come back as separate rows.
        List<PopularOrderItemDTO> twoDays = view(SummaryViewType.POPULAR_ORDER_ITEM, TimePeriodType.DAY, hour, hour.plusDays(1), marker);
        assertEquals(List.of(4), twoDays.stream().filter(p -> fifteen.getId().equals(p.getSkuId()))
                .map(PopularOrderItemDTO::getQuantity).collect(Collectors.toList()));
    }

    /** The order's groups go through request, approve and fulfill, and it is dated into the hour. */
    private void fulfilAt(Order order, LocalDateTime hour) throws Exception {
        // Group ids are collected in one request first, so each workflow step below runs in its
        // own request, given only the id.
        List<Long> groups = shop.request(() -> orderService.findOrderById(order.getId()).getFulfillmentGroups()
                .stream().map(FulfillmentGroup::getId).collect(Collectors.toList()));
        for (Long group : groups) {
            // REQUEST, APPROVE and FULFILL run in this order for each group, each as a separate
            // request.
            for (FulfillmentWorkflowType step : List.of(FulfillmentWorkflowType.REQUEST,
                    FulfillmentWorkflowType.APPROVE, FulfillmentWorkflowType.FULFILL)) {
                shop.request(() -> fulfillmentService.performFulfillmentProcess(group, step));
            }
        }
        // In one transaction after fulfilment, checkout and submit are set to ten past the hour
        // and every group's status change to twenty past; the cast requires findOrderById to
        // return a CheckoutOrder.
        shop.inTransaction(() -> {
            CheckoutOrder placed = (CheckoutOrder) orderService.findOrderById(order.getId());
            placed.setCheckoutDate(hour.plusMinutes(10));
            placed.setSubmitDate(hour.plusMinutes(10));
            placed.getFulfillmentGroups().forEach(fg -> fg.setStatusChangedDate(hour.plusMinutes(20)));
            return placed;
        });
    }

    /**
     * Rule: a period is gathered once: the start-up correction gathers the hours since the first
     * order, and gatherings later in the same hour write no second summary for the site.
     */
    @Test
    void aPeriodIsGatheredOnce() throws Exception {
        // A front site with no marker, and one card order by a customer on a PC.
        Site site = site(false, null);
        Order order = shop.placeOrder(shop.cartWith(customerOf(site, DeviceType.PC), 1, shop.skuInStock("10.00", 5)),
                PaymentType.CREDIT_CARD).getOrder();
        // the order was placed an hour ago, before the program started
        shop.inTransaction(() -> {
            Order placed = orderService.findOrderById(order.getId());
            placed.setSubmitDate(placed.getSubmitDate().minusHours(1));
            return placed;
        });

        // The listener is called directly with a null event, standing in for start-up, and is
        // followed by two scheduled gatherings; together the three calls must leave only one
        // summary for the site.
        correctionService.onApplicationEvent(null);
        orderStatisticService.gatheringStatistics();
        orderStatisticService.gatheringStatistics();

        // Counts this site's OrderSummaryImpl rows in JPQL, naming the entity by its class name.
        Long rows = shop.request(() -> em.createQuery("select count(s) from " + OrderSummaryImpl.class.getName()
                + " s where s.site.id = :site", Long.class).setParameter("site", site.getId()).getSingleResult());
        assertEquals(1L, rows);
    }

    /**
     * Creates and saves a site in its own transaction under a unique name, starting with marker
     * for admin sites and with front otherwise.
     */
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

    /**
     * Saves the customer with its site, then sets the device on the instance returned by
     * saveCustomer, after the save.
     */
    private Customer customerOf(Site site, DeviceType device) {
        Customer customer = shop.customer();
        customer.setSite(site);
        customer = customerService.saveCustomer(customer);
        customer.setCurrentDevice(device); // the device of the shopping request
        return customer;
    }

    /**
     * Each field is an unpadded number: 9 in the morning of 5 March gives month 3, day 5 and hour
     * 9. The gatherings here always pass the hour after the one to be gathered.
     */
    private OrderSummaryLock lock(LocalDateTime hour) {
        OrderSummaryLock lock = new OrderSummaryLockImpl();
        lock.setPeriodicYear(String.valueOf(hour.getYear()));
        lock.setPeriodicMonth(String.valueOf(hour.getMonthValue()));
        lock.setPeriodicDay(String.valueOf(hour.getDayOfMonth()));
        lock.setPeriodicHour(String.valueOf(hour.getHour()));
        return lock;
    }

    /**
     * A one-hour view of the given hour, from its start to the last nanosecond before the next
     * hour.
     */
    private <T> List<T> view(SummaryViewType type, LocalDateTime hour, Site marker) {
        return view(type, TimePeriodType.HOUR, hour, hour, marker);
    }

    /**
     * Requests the accumulated view for sites under the marker, from from to the end of hour's
     * hour: from 12:00 with hour 12:00 ends at 12:59:59.999999999. The results are cast unchecked,
     * so a wrong element type only fails once an element is used.
     */
    @SuppressWarnings("unchecked")
    private <T> List<T> view(SummaryViewType type, TimePeriodType period, LocalDateTime from, LocalDateTime hour, Site marker) {
        StatisticRequestDTO request = new StatisticRequestDTO(type, period, from, hour.plusHours(1).minusNanos(1))
                .withSiteMarkerId(marker.getId()).withAccumulated(true);
        return (List<T>) orderStatisticService.getStatisticView(request).getResults();
    }
}
