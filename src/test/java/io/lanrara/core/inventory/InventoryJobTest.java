/*
 * Spring Boot integration tests for stock handling: reserves made at checkout or for a cart, and
 * cancelled, reverted, fulfilled and delivered through InventoryManageService; stock adjustments;
 * transfers taken through InventoryTransferService's create, dispatch, accept and complete calls;
 * and alarm targets notified by the batch. Each test makes its own sku, locations and orders with
 * ShopFixture and checks quantities through stockOf, comparing on-hand, reserved and orderable
 * counts after each call. The request and transfer helpers build the one-line inputs those
 * services take, and the same request map is passed to a cancel and then to its revert.
 */
package io.lanrara.core.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.LanraraApplication;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.core.inventory.dao.InventoryManageDao;
import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.inventory.domain.InventoryTransfer;
import io.lanrara.core.inventory.domain.dto.InventoryItem;
import io.lanrara.core.inventory.domain.dto.InventoryTransferDTO;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.InventoryAlarmService;
import io.lanrara.core.inventory.service.InventoryAlarmTargetService;
import io.lanrara.core.inventory.service.InventoryManageService;
import io.lanrara.core.inventory.service.InventoryTransferService;
import io.lanrara.core.inventory.service.exception.InventoryTransferException;
import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;
import io.lanrara.core.inventory.service.exception.type.InventoryTransferErrorType;
import io.lanrara.core.inventory.service.type.FulfillType;
import io.lanrara.core.inventory.service.type.InventoryAlarmMethodType;
import io.lanrara.core.inventory.service.type.InventoryTransferCauseType;
import io.lanrara.core.inventory.service.type.InventoryTransferStatusType;
import io.lanrara.core.inventory.service.type.InventoryTransferType;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.domain.LocationImpl;
import io.lanrara.core.location.service.LocationService;
import io.lanrara.core.order.service.CartService;
import io.lanrara.core.workflow.OrderWorkflowHelper;
import io.lanrara.support.ShopFixture;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.profile.core.domain.Customer;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Stock reserved at checkout, cancelled, reverted, fulfilled and delivered; reserves
 * arranged onto the order's items; stock adjusted and transferred; alarm targets notified.
 */
@SpringBootTest(classes = LanraraApplication.class)
class InventoryJobTest {

    @Resource(name = "rcmInventoryManageService")
    private InventoryManageService manageService;

    @Resource(name = "rcmInventoryManageDao")
    private InventoryManageDao manageDao;

    @Resource(name = "rcmInventoryTransferService")
    private InventoryTransferService transferService;

    @Resource(name = "rcmInventoryAlarmService")
    private InventoryAlarmService alarmService;

    @Resource(name = "rcmInventoryAlarmTargetService")
    private InventoryAlarmTargetService alarmTargetService;

    @Resource(name = "blInventoryService")
    private ContextualInventoryService inventoryService;

    @Resource(name = "rcmLocationService")
    private LocationService locationService;

    @Resource(name = "blOrderService")
    private OrderService orderService;

    @Resource(name = "rcmCartService")
    private CartService cartService;

    /**
     * Injected by type, unlike the named resources above.
     */
    @Resource
    private ShopFixture shop;

    /**
     * Checkout reserves the ordered quantity on the order's item; a cancel releases it, a
     * revert takes it back, fulfilling consumes it from the stock and delivering marks the
     * fulfillment delivered.
     */
    @Test
    void reservedAtCheckoutThenCancelledRevertedFulfilledAndDelivered() throws Exception {
        // 5 in stock and an order for 2, so checkout leaves 2 reserved on the item and 3
        // orderable.
        Sku sku = shop.skuInStock("10.00", 5);
        Long locationId = stockOf(sku).getLocation().getId();
        Order order = shop.placeOrder(shop.cartWith(shop.customer(), 2, sku), PaymentType.CREDIT_CARD).getOrder();
        Long itemId = shop.inTransaction(() -> orderService.findOrderById(order.getId()).getFulfillmentGroupItems().get(0).getId());

        assertEquals(2, manageService.findInventoryReserveByFulfillmentGroupItemId(itemId).getQuantity());
        assertEquals(3, stockOf(sku).getOrderableQuantity());

        // The map names the item but no order, and it is reused for both the cancel and the
        // revert.
        Map<Sku, RequestInventoryDTO> items = request(sku, locationId, 2, null, itemId);
        manageService.cancelReserveInventory(items);
        assertEquals(5, stockOf(sku).getOrderableQuantity());
        manageService.revertCancelReserveInventory(items);
        assertEquals(3, stockOf(sku).getOrderableQuantity());

        // Fulfilling consumes the reserve: 5 − 2 = 3 on hand and 0 reserved.
        manageService.fulfillInventory(List.of(itemId));
        assertEquals(3, stockOf(sku).getQuantity());
        assertEquals(0, stockOf(sku).getReservedQuantity());
        manageService.deliverInventory(List.of(itemId));
        // Delivery is recorded on the item's fulfill record, not on the stock counts.
        assertEquals(FulfillType.DELIVERED.getType(), manageDao.getInventoryFulfills(List.of(itemId)).get(0).getFulfillType());
    }

    /**
     * A reserve made for an order without its item is arranged onto the matching item by
     * InventoryReserveRefresher; more than the orderable stock is not reserved; adjusting sets the
     * stock, and needs an inventory at the location; cancelling the order's reserves, or emptying
     * the cart that holds them, frees them.
     */
    @Test
    void reservesArrangedRefusedAndStockAdjusted() throws Exception {
        // 3 in stock, and a cart holding 2 whose item id is read for the lookup below.
        Sku sku = shop.skuInStock("8.00", 3);
        Long locationId = stockOf(sku).getLocation().getId();
        Order cart = shop.cartWith(shop.customer(), 2, sku);
        Long itemId = shop.inTransaction(() -> orderService.findOrderById(cart.getId()).getFulfillmentGroupItems().get(0).getId());

        // The reserve names only the cart; finding it afterwards by the item id shows that it was
        // attached to the item.
        manageService.reserveInventory(request(sku, locationId, 2, cart.getId(), null));
        assertNotNull(manageService.findInventoryReserveByFulfillmentGroupItemId(itemId));
        // Only 3 − 2 = 1 is orderable, so a second reserve of 2 is refused and orderable stays 1.
        assertThrows(InventoryUnavailableException.class, () -> manageService.reserveInventory(request(sku, locationId, 2, cart.getId(), null)));
        assertEquals(1, stockOf(sku).getOrderableQuantity());

        // Adjusting sets the on-hand quantity to 7 rather than adding to it; with 2 still
        // reserved, 5 is orderable.
        manageService.adjustInventory(request(sku, locationId, 7, null, null));
        assertEquals(7, stockOf(sku).getQuantity());
        assertEquals(5, stockOf(sku).getOrderableQuantity());
        // A fresh location has no inventory of this sku, so adjusting there is refused.
        Long elsewhere = shop.location().getId();
        assertThrows(InventoryUnavailableException.class, () -> manageService.adjustInventory(request(sku, elsewhere, 1, null, null)));

        // cancelling the order's reserves frees its 2 units in the stock read again in the same request
        assertEquals(7, shop.request(() -> {
            // The value is discarded; what matters is that the stock was already read once in this
            // request before the cancel.
            stockOf(sku).getOrderableQuantity();
            manageService.cancelReserveInventory(cart.getId());
            return stockOf(sku).getOrderableQuantity();
        }));
        // stock reserved at cart time is freed when the cart is emptied
        manageService.reserveInventory(request(sku, locationId, 2, cart.getId(), null));
        // The property is set to true only around the removal and cleared in finally, so it does
        // not carry over to other tests even if the removal throws.
        System.setProperty(OrderWorkflowHelper.INVENTORY_RESERVE_CART, "true");
        try {
            shop.request(() -> {
                cartService.removeAllCartItems(cart.getCustomer(), cart.getId());
                return null;
            });
        } finally {
            System.clearProperty(OrderWorkflowHelper.INVENTORY_RESERVE_CART);
        }
        // Emptying the cart freed the 2 units: 5 + 2 = 7.
        assertEquals(7, stockOf(sku).getOrderableQuantity());
    }

    /**
     * A transfer to an associated location is requested, dispatched, accepted and completed,
     * moving the stock; one is rejected without moving it; a transfer above the stock or to a
     * location not associated or unknown is refused.
     */
    @Test
    void transfersMoveStockBetweenAssociatedLocations() throws Exception {
        // 5 in stock at the source; the new location is made the source's child and saved, which
        // is what associates the two.
        Sku sku = shop.skuInStock("5.00", 5);
        Location source = stockOf(sku).getLocation();
        LocationImpl target = (LocationImpl) shop.location();
        target.setParentLocation(source);
        Long targetId = locationService.save(target).getId();

        // Each later call returns the transfer in its new state, which the next call then takes.
        InventoryTransfer transfer = transferService.createInventoryTransfer(transfer(sku, source.getId(), targetId, 3));
        assertSame(InventoryTransferStatusType.REQUESTED, transfer.getInventoryTransferStatusType());
        transfer = transferService.dispatchInventoryTransfer(transfer);
        transfer = transferService.acceptInventoryTransfer(transfer);
        transfer = transferService.completeInventoryTransfer(transfer);
        assertSame(InventoryTransferStatusType.COMPLETED, transferService.findInventoryTransferById(transfer.getId()).getInventoryTransferStatusType());
        // 5 − 3 = 2 stay at the source and 3 arrive at the target.
        assertEquals(2, inventoryService.findInventory(sku, source.getId()).getQuantity());
        assertEquals(3, inventoryService.findInventory(sku, targetId).getQuantity());

        // A rejected transfer of 1 leaves the source at 2.
        InventoryTransfer rejected = transferService.rejectInventoryTransfer(transferService.createInventoryTransfer(transfer(sku, source.getId(), targetId, 1)));
        assertSame(InventoryTransferStatusType.REJECTED, rejected.getInventoryTransferStatusType());
        assertEquals(2, inventoryService.findInventory(sku, source.getId()).getQuantity());

        // 3 is more than the 2 left; -1 is no location; a new location without the parent link is
        // not associated with the source.
        assertTransferError(InventoryTransferErrorType.NOT_ENOUGH_QUANTITY, transfer(sku, source.getId(), targetId, 3));
        assertTransferError(InventoryTransferErrorType.INVALID_SOURCE_LOCATION, transfer(sku, -1L, targetId, 1));
        assertTransferError(InventoryTransferErrorType.NOT_ASSOCIATED_LOCATION, transfer(sku, source.getId(), shop.location().getId(), 1));
    }

    /**
     * An alarm target of a sku in stock is notified by the batch: its customers' alarms are
     * sent and the target is marked sent.
     */
    @Test
    void alarmTargetsNotifiedWhenInStock() {
        // With 1 unit in stock, the batch can notify at once.
        Sku sku = shop.skuInStock("4.00", 1);
        Customer customer = shop.customer();
        alarmService.addInventoryAlarm(customer, sku, NotificationType.EMAIL, customer.getEmailAddress());
        alarmTargetService.addInventoryAlarmTarget(sku.getId(), InventoryAlarmMethodType.BATCH);
        assertEquals(1, alarmService.getInventoryAlarmsCountBySku(sku));

        // After the batch, the target is marked sent and the sku's alarm count drops from 1 to 0.
        alarmTargetService.notifyInventoryAlarmTargetByBatch();
        assertTrue(alarmTargetService.findInventoryAlarmTargetBySku(sku.getId()).isSent());
        assertEquals(0, alarmService.getInventoryAlarmsCountBySku(sku));
    }

    /**
     * An alarm target of a sold-out sku stays unsent, its alarms kept, until stock comes back;
     * the next batch then notifies it.
     */
    @Test
    void alarmTargetsWaitForStockToComeBack() throws Exception {
        // With 0 in stock, the first batch must leave the target unsent and keep the alarm.
        Sku sku = shop.skuInStock("4.00", 0);
        Customer customer = shop.customer();
        alarmService.addInventoryAlarm(customer, sku, NotificationType.EMAIL, customer.getEmailAddress());
        alarmTargetService.addInventoryAlarmTarget(sku.getId(), InventoryAlarmMethodType.BATCH);

        alarmTargetService.notifyInventoryAlarmTargetByBatch();
        assertFalse(alarmTargetService.findInventoryAlarmTargetBySku(sku.getId()).isSent());
        assertEquals(1, alarmService.getInventoryAlarmsCountBySku(sku));

        // Setting the stock to 2 is enough for the next batch to notify the target.
        manageService.adjustInventory(request(sku, stockOf(sku).getLocation().getId(), 2, null, null));
        alarmTargetService.notifyInventoryAlarmTargetByBatch();
        assertTrue(alarmTargetService.findInventoryAlarmTargetBySku(sku.getId()).isSent());
        assertEquals(0, alarmService.getInventoryAlarmsCountBySku(sku));
    }

    private Inventory stockOf(Sku sku) {
        // The first inventory found for the sku; each sku here is stocked at a single location
        // before any transfer.
        return inventoryService.findInventories(sku).get(0);
    }

    /**
     * Builds a single-sku request for one location and quantity; the order id and the item id may
     * each be null, and the caller picks which of them identifies the reserve.
     */
    private static Map<Sku, RequestInventoryDTO> request(Sku sku, Long locationId, int quantity, Long orderId, Long itemId) {
        RequestInventoryDTO dto = new RequestInventoryDTO(sku);
        dto.inventory(new InventoryItem<>(dto).skuId(sku.getId()).locationId(locationId).quantity(quantity)
                .orderId(orderId).fulfillmentGroupItemId(itemId));
        return Map.of(sku, dto);
    }

    /**
     * A replenishment transfer with one item line for the sku.
     */
    private static InventoryTransferDTO transfer(Sku sku, Long sourceId, Long targetId, int quantity) {
        return new InventoryTransferDTO(InventoryTransferType.INVENTORY_TRANSFER, sourceId, targetId, InventoryTransferCauseType.REPLENISHMENT)
                .addItem(sku.getId(), quantity);
    }

    private void assertTransferError(InventoryTransferErrorType expected, InventoryTransferDTO request) {
        // The create call must throw, and its error type is compared by identity with the expected
        // constant.
        assertSame(expected, assertThrows(InventoryTransferException.class, () -> transferService.createInventoryTransfer(request)).getInventoryTransferErrorType());
    }
}
