/*
 * Spring Boot integration tests drive a customer's cart through CartService and
 * CartOperationService and check the CartDTO built from the stored order. The operations covered
 * are add, update, option change, remove, remove-all, a move from a named cart and a move to
 * pickup. Each test makes its own customer, skus and stock through ShopFixture and runs service
 * calls inside shop.request or shop.inTransaction. DTOs are parsed from an order freshly read with
 * findOrderById, so they show what was saved. The private helpers build add forms and flatten the
 * DTO's groups, because one sku can appear as several rows.
 */
package io.lanrara.core.order;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.LanraraApplication;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.offer.service.ApplyOfferService;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.CartOperationService;
import io.lanrara.core.order.service.CartService;
import io.lanrara.core.order.service.dto.ClaimItemRequestDTO;
import io.lanrara.core.order.service.dto.ClaimResultDTO;
import io.lanrara.core.order.service.dto.cart.CartDTO;
import io.lanrara.core.order.service.dto.cart.CartGroupDTO;
import io.lanrara.core.order.service.dto.cart.CartItemDTO;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.dto.cart.MoveCartItemForm;
import io.lanrara.core.order.service.exception.CartOperationException;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.support.ShopFixture;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductBundle;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuBundleItem;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferCode;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.profile.core.domain.Customer;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Items go into a cart, change and leave it through the cart processors, and the cart DTO
 * shows its groups, items and totals.
 */
@SpringBootTest(classes = LanraraApplication.class)
class CartJobTest {

    /**
     * Collaborators are injected by bean name, so each name must match a bean registered in the
     * application context that SpringBootTest starts from LanraraApplication.
     */
    @Resource(name = "shopFixture")
    private ShopFixture shop;

    @Resource(name = "rcmCartService")
    private CartService cartService;

    @Resource(name = "rcmCartOperationService")
    private CartOperationService cartOperationService;

    @Resource(name = "blOrderService")
    private OrderService orderService;

    @Resource(name = "blInventoryService")
    private ContextualInventoryService inventoryService;

    /**
     * Used only in the bundle test, to build a delivery option and to perform and read back a
     * cancel claim.
     */
    @Resource(name = "claimFixture")
    private ClaimFixture claims;

    @Resource(name = "blCatalogService")
    private CatalogService catalogService;

    /**
     * Used only to create the ProductBundle and SkuBundleItem entities in the bundle test.
     */
    @Resource(name = "platformEntityManager")
    private PlatformEntityManager em;

    @Resource(name = "rcmApplyOfferService")
    private ApplyOfferService applyOfferService;

    @Resource(name = "blOfferService")
    private OfferService offerService;

    @Test
    void addUpdateAndRemoveItemsShowInTheCartDto() throws Exception {
        Customer customer = shop.customer();
        // 2 shirts in one warehouse and 3 in another: 3 ordered are split over both
        Sku shirt = shop.skuInStock("13.33", 2);
        // The returned inventory is kept so this second warehouse can be emptied later; with 2 in
        // the first and 3 here, the order of 3 takes 2 from the first and 1 from this one.
        Inventory more = moreStock(shirt, 3);
        Sku shoes = shop.skuInStock("7.01", 5);
        Order cart = shop.cart(customer);

        // The add of 3 shirts is larger than the first warehouse's 2, so it only succeeds because
        // of the second inventory; compare the refused add of 3 against a stock of 2 further down.
        shop.request(() -> cartService.addCart(customer, add(cart, shirt, 3)));
        shop.request(() -> cartService.addCart(customer, add(cart, shoes, 1)));
        // The id is looked up by name through itemOf, inside a request of its own.
        Long shoesItem = shop.request(() -> itemOf(cart.getId(), shoes).getId());
        // an update adds the form's quantity to the item's
        shop.request(() -> cartService.updateCart(customer, new CartOperationForm().withOrderId(cart.getId())
                .withOrderItemId(shoesItem).withQuantity(2)));
        // Size 42 is set on the shoes item only, so the loop below expects shirt rows to have no
        // size entry at all.
        shop.request(() -> cartOperationService.updateProductOptionsForItem(cart.getId(), new CartOperationForm()
                .withOrderItemId(shoesItem).withItemAttributes(Collections.singletonMap("size", "42")), true));

        CartDTO dto = shop.request(() -> cartService.parseCart(orderService.findOrderById(cart.getId())));
        // The DTO's item count is 3 while the units are 3 shirts and 3 shoes, so this count is not
        // a unit total.
        assertEquals(3, dto.getTotalItemCount());
        assertEquals(3, quantityOf(dto, shirt.getId()));
        assertEquals(3, quantityOf(dto, shoes.getId()));
        // 61.02 = 3 × 13.33 + 3 × 7.01 = 39.99 + 21.03, added up from the groups' item amounts by
        // itemTotals.
        assertEquals(new BigDecimal("61.02"), itemTotals(dto));
        for (CartItemDTO item : items(dto)) {
            // each group shows its own share of the item, orderable from its own warehouse
            assertEquals(item.getSalePrice().multiply(item.getQuantity()), item.getTotalAmount());
            assertTrue(item.getAbleOrder());
            assertEquals(item.getSkuId().equals(shoes.getId()) ? "42" : null, item.getItemAttributes().get("size"));
        }
        // the second warehouse runs out: only the shirt it ships is no longer orderable
        more.setQuantity(0);
        inventoryService.save(more);
        // refreshInventories re-reads stock for the DTO already built, without parsing the order
        // again; the flag must be false only for the shirt row of 1, the share taken from the
        // emptied warehouse, and true for the shirt row of 2 and the shoes.
        for (CartItemDTO item : items(shop.request(() -> cartService.refreshInventories(dto)))) {
            assertEquals(!(item.getSkuId().equals(shirt.getId()) && item.getQuantity() == 1), item.getAbleOrder());
        }

        Long shirtItem = shop.request(() -> itemOf(cart.getId(), shirt).getId());
        // With one item id removed, one order item is left, so the shirt's two DTO rows were a
        // single order item; the returned order is repriced to 3 × 7.01 = 21.03.
        Order priced = shop.request(() -> cartOperationService.removeItem(cart.getId(), shirtItem, true));
        assertEquals(1, priced.getOrderItems().size());
        assertEquals(new BigDecimal("21.03"), priced.getSubTotal().getAmount());
    }

    /**
     * An item offer of 10 % on two lines of 3: each row shows its own line's discount, and the
     * cart's offers the two together.
     */
    @Test
    void anItemOfferOnTwoLinesShowsEachLinesOwnDiscount() throws Exception {
        Customer customer = shop.customer();
        Sku shirt = shop.skuInStock("13.33", 5);
        Order cart = shop.cartWith(customer, 3, shirt, shop.skuInStock("7.01", 5));
        OfferCode code = shop.itemOfferCode("10");
        // The offer is changed and saved in its own transaction before the code is applied, so
        // applying it sees the new per-order use limit.
        shop.inTransaction(() -> {
            Offer offer = code.getOffer();
            offer.setMaxUsesPerOrder(0); // every line, not only the first
            return offerService.save(offer);
        });
        shop.request(() -> applyOfferService.addOfferCode(cart.getId(), code.getOfferCode()));

        CartDTO dto = shop.request(() -> cartService.parseCart(orderService.findOrderById(cart.getId())));
        for (CartItemDTO item : items(dto)) {
            // 10 % of 3 × 13.33 = 39.99 is 3.999, which the row must show as 3.99; 10 % of 3 ×
            // 7.01 = 21.03 is 2.103, shown as 2.10.
            Money own = item.getSkuId().equals(shirt.getId()) ? new Money(new BigDecimal("3.99")) : new Money(new BigDecimal("2.10"));
            assertEquals(own, item.getItemCartOffers().get(0).getDiscountTotal());
        }
        // The first ORDER_ITEM entry of the cart's offers holds both line discounts added
        // together: 3.99 + 2.10 = 6.09.
        assertEquals(new Money(new BigDecimal("6.09")), dto.getOffers().get("ORDER_ITEM").get(0).getDiscountTotal());
    }

    @Test
    void aBundleIsOneRowOfItsPartsCountedOnceAndReservedByPart() throws Exception {
        // a desk set of 2 lamps at 24.50 and 1 mug at 7.25 (its own sku 50.00) and 2 tees at 9.00,
        // all stock at one location, in one delivery group charged 3.50
        Customer customer = shop.customer();
        Sku lamp = shop.skuInStock("24.50", 10);
        Sku mug = shop.skuInStock("7.25", 10);
        Sku tee = shop.skuInStock("9.00", 10);
        // Mug and tee stock is moved to the lamp's location so every part and the tee ship from
        // one place, which gives one fulfillment group and one 3.50 charge.
        shop.inTransaction(() -> {
            for (Sku sku : List.of(mug, tee)) {
                Inventory stock = inventoryService.findInventories(sku).get(0);
                stock.setLocation(inventoryService.findInventories(lamp).get(0).getLocation());
                inventoryService.save(stock);
            }
            return null;
        });
        Product set = shop.inTransaction(() -> {
            // The bundle's own sku is priced 50.00, but the asserts below expect the cart row and
            // the subtotal to be priced from its parts instead.
            ProductBundle bundle = em.create(ProductBundle.class);
            bundle.setName(ShopFixture.unique("Desk Set"));
            bundle.setCategory(lamp.getProduct().getCategory());
            Sku sku = catalogService.createSku();
            sku.setName(bundle.getName());
            sku.setRetailPrice(new Money("50.00"));
            sku.setSalePrice(new Money("50.00"));
            sku.setFulfillmentType(FulfillmentType.PHYSICAL_SHIP);
            bundle.setDefaultSku(sku);
            for (Sku part : List.of(lamp, mug)) {
                SkuBundleItem item = em.create(SkuBundleItem.class);
                item.setBundle(bundle);
                item.setSku(part);
                // Two lamps and one mug per set: 2 × 24.50 + 7.25 = 56.25.
                item.setQuantity(part == lamp ? 2 : 1);
                bundle.getSkuBundleItems().add(item);
            }
            return catalogService.saveProduct(bundle);
        });
        Order cart = shop.cart(customer);
        // Only the bundle's default sku is added; the lamp and mug come in through the bundle
        // items.
        shop.request(() -> cartService.addCart(customer, add(cart, set.getDefaultSku(), 1)));
        shop.request(() -> cartService.addCart(customer, add(cart, tee, 2)));
        FulfillmentOption delivery = claims.fulfillmentOption("3.50");
        // The delivery option is set on every fulfillment group, and the order is saved with the
        // flag set; the returned order carries the totals asserted below.
        Order priced = shop.request(() -> {
            Order order = orderService.findOrderById(cart.getId());
            order.getFulfillmentGroups().forEach(fg -> fg.setFulfillmentOption(delivery));
            return orderService.save(order, true);
        });
        // Two order items, the set and the tees: subtotal 56.25 + 2 × 9.00 = 74.25, total 74.25 +
        // 3.50 = 77.75.
        assertEquals(2, priced.getOrderItems().size());
        assertEquals(new BigDecimal("74.25"), priced.getSubTotal().getAmount());
        assertEquals(new BigDecimal("77.75"), priced.getTotal().getAmount());

        CartDTO dto = shop.request(() -> cartService.parseCart(orderService.findOrderById(cart.getId())));
        assertEquals(2, items(dto).size());
        CartItemDTO setRow = items(dto).stream().filter(item -> item.getProductId().equals(set.getId())).findFirst().get();
        // The set row carries its two parts as child items, and its price is their sum, 56.25, not
        // the sku's 50.00.
        assertEquals(2, setRow.getChildOrderItems().size());
        assertEquals(new BigDecimal("56.25"), setRow.getSalePrice().getAmount());

        // Placing the order by credit card keeps both totals; stock is reserved per part of the
        // set, 2 lamps and 1 mug, plus the 2 tees, each read from the sku's first inventory.
        Order placed = shop.placeOrder(priced, PaymentType.CREDIT_CARD).getOrder();
        assertEquals(new BigDecimal("74.25"), placed.getSubTotal().getAmount());
        assertEquals(new BigDecimal("77.75"), placed.getTotal().getAmount());
        assertEquals(2, inventoryService.findInventories(lamp).get(0).getReservedQuantity());
        assertEquals(1, inventoryService.findInventories(mug).get(0).getReservedQuantity());
        assertEquals(2, inventoryService.findInventories(tee).get(0).getReservedQuantity());

        // a tee cancelled beside the set: 9.00 back, the replaced order counts the set once
        ClaimResultDTO cancel = claims.perform(placed.getId(), claims.request(ClaimType.CANCEL, ClaimProcessorType.CANCEL_REQUEST,
                null, new ClaimItemRequestDTO(claims.itemId(placed.getId(), "9.00"), 1)));
        // The tee item is found by its 9.00 price and one of its two units is cancelled; if the
        // claim reports an error, the error's text becomes the failure message.
        assertFalse(cancel.getError().isError(), String.valueOf(cancel.getError()));
        PlacedOrder afterCancel = claims.order(placed.getId());
        assertEquals(new BigDecimal("9.00"), afterCancel.getClaims().get(0).getRefundAmount().getAmount());
        // The replacement order still has two items, the set counted once and the one remaining
        // tee: 74.25 − 9.00 = 65.25.
        Order replaced = afterCancel.getLatestReplacedOrder();
        assertEquals(2, replaced.getOrderItems().size());
        assertEquals(new BigDecimal("65.25"), replaced.getSubTotal().getAmount());
    }

    @Test
    void theSameSkuAddedWithAndThenWithoutADesignatedDateIsBothTimesAdded() throws Exception {
        // a plain add of a sku whose group has a designated date still goes into the cart
        Customer customer = shop.customer();
        Sku sku = shop.skuInStock("10.00", 5);
        Order cart = shop.cart(customer);

        // The first unit carries a designated date three days ahead; quantityOf adds the sku's
        // rows in every group, so 1 + 2 gives 3 wherever the second add lands.
        shop.request(() -> cartService.addCart(customer, add(cart, sku, 1).withDesignated(true)
                .withDesignatedDate(LocalDate.now().plusDays(3).atStartOfDay())));
        shop.request(() -> cartService.addCart(customer, add(cart, sku, 2)));
        CartDTO dto = shop.request(() -> cartService.parseCart(orderService.findOrderById(cart.getId())));
        assertEquals(3, quantityOf(dto, sku.getId()));
    }

    @Test
    void moreThanTheStockIsRefusedAndTheCartStaysEmpty() throws Exception {
        Customer customer = shop.customer();
        Sku sku = shop.skuInStock("10.00", 2);
        Order cart = shop.cart(customer);

        // The exception escapes shop.request, and the read afterwards finds the order with no
        // items, so nothing of the failed add was kept.
        assertThrows(CartOperationException.class, () -> shop.request(() -> cartService.addCart(customer, add(cart, sku, 3))));
        assertTrue(shop.request(() -> orderService.findOrderById(cart.getId()).getOrderItems().isEmpty()));
    }

    @Test
    void itemsOfAnotherCartOrCustomerAreRefused() throws Exception {
        Customer customer = shop.customer();
        Sku sku = shop.skuInStock("10.00", 5);
        Order cart = shop.cartWith(customer, 1, sku);
        Order other = shop.cartWith(shop.customer(), 1, sku);
        Long otherItem = shop.request(() -> orderService.findOrderById(other.getId()).getOrderItems().get(0).getId());

        // Removing or updating the other customer's item through this cart is refused, and so is
        // this customer adding to the other cart; the other item's quantity is still 1 afterwards.
        assertThrows(CartOperationException.class,
                () -> shop.request(() -> cartOperationService.removeItem(cart.getId(), otherItem, true)));
        assertThrows(CartOperationException.class, () -> shop.request(() -> cartService.updateCart(customer,
                new CartOperationForm().withOrderId(cart.getId()).withOrderItemId(otherItem).withQuantity(1))));
        assertThrows(CartOperationException.class, () -> shop.request(() -> cartService.addCart(customer, add(other, sku, 1))));
        assertEquals(1, (int) shop.request(() -> orderService.findOrderById(other.getId()).getOrderItems().get(0).getQuantity()));
    }

    @Test
    void removeAllEmptiesTheCart() throws Exception {
        Customer customer = shop.customer();
        Order cart = shop.cartWith(customer, 1, shop.skuInStock("10.00", 5), shop.skuInStock("12.00", 5));

        shop.request(() -> {
            cartService.removeAllCartItems(customer, cart.getId());
            return null;
        });

        // After removeAllCartItems the order itself is gone: findOrderById returns null, not an
        // empty cart.
        assertNull(shop.request(() -> orderService.findOrderById(cart.getId())));
    }

    @Test
    void aNamedCartIsShownAndMovedIntoTheCart() throws Exception {
        Customer customer = shop.customer();
        // one at each of two warehouses: the named cart's line is split over both
        Sku sku = shop.skuInStock("15.00", 1);
        moreStock(sku, 1);
        String name = ShopFixture.unique("wishlist");
        // The named order is created outside any shop.request and filled through the same addCart
        // as a cart: 2 units, one from each warehouse.
        Order named = orderService.createNamedOrderForCustomer(name, customer);
        shop.request(() -> cartService.addCart(customer, add(named, sku, 2)));
        Order cart = shop.cart(customer);

        // The named cart's DTO is read by customer and name; quantityOf adds the rows of both
        // warehouses to 2.
        CartDTO dto = shop.request(() -> cartService.getNamedCartDTO(customer, name));
        assertEquals(2, quantityOf(dto, sku.getId()));
        // The target cart is named by order id in the form; afterwards the cart shows both units,
        // 2 × 15.00 = 30.00.
        shop.request(() -> cartService.moveNamedOrderItemsToCart(customer, name, new CartOperationForm().withOrderId(cart.getId())));

        CartDTO moved = shop.request(() -> cartService.parseCart(orderService.findOrderById(cart.getId())));
        assertEquals(2, quantityOf(moved, sku.getId()));
        assertEquals(new BigDecimal("30.00"), itemTotals(moved));
    }

    @Test
    void anItemMovesToPickupAndItsStockIsRefreshed() throws Exception {
        Customer customer = shop.customer();
        Sku sku = shop.skuInStock("10.00", 2);
        Order cart = shop.cartWith(customer, 2, sku);
        // The inventory is read before the move, so its location id can name the pickup place and
        // the row can later be cut down.
        Inventory stock = shop.request(() -> inventoryService.findInventories(sku).get(0));
        Long itemId = shop.request(() -> orderService.findOrderById(cart.getId()).getOrderItems().get(0).getId());

        // Moving the item to pickup at the stock's location leaves the cart with a single group of
        // type PHYSICAL_PICKUP.
        shop.request(() -> cartService.moveOrderItem(customer, new MoveCartItemForm(cart.getId(), itemId,
                FulfillmentType.PHYSICAL_PICKUP, stock.getLocation().getId())));
        CartDTO dto = shop.request(() -> cartService.parseCart(orderService.findOrderById(cart.getId())));
        assertEquals(1, dto.getCartGroups().size());
        assertEquals(FulfillmentType.PHYSICAL_PICKUP, dto.getCartGroups().get(0).getFulfillmentType());
        assertTrue(items(dto).get(0).getAbleOrder());

        // Stock drops to 1, below the item's 2, so refreshInventories on the earlier DTO marks the
        // row not orderable.
        stock.setQuantity(1);
        inventoryService.save(stock);
        CartDTO refreshed = shop.request(() -> cartService.refreshInventories(dto));
        assertFalse(items(refreshed).get(0).getAbleOrder());
    }

    /**
     * Saves a second inventory row for the sku at shop.location() in its own transaction, and
     * returns the saved row so callers can change and save it again.
     */
    private Inventory moreStock(Sku sku, int quantity) {
        return shop.inTransaction(() -> {
            Inventory more = inventoryService.create();
            more.setSku(sku);
            more.setLocation(shop.location());
            more.setQuantity(quantity);
            return inventoryService.save(more);
        });
    }

    /**
     * Builds an add form naming the sku's product and the sku with the given quantity; callers
     * chain extra settings, such as a designated date, onto it.
     */
    private CartOperationForm add(Order cart, Sku sku, int quantity) {
        return new CartOperationForm().withOrderId(cart.getId()).withProductId(sku.getProduct().getId())
                .withSkuId(sku.getId()).withQuantity(quantity);
    }

    /**
     * Every caller runs this inside shop.request; it returns the first item whose name equals the
     * sku's name, or null when none matches, so it relies on names differing within one cart.
     */
    private OrderItem itemOf(Long orderId, Sku sku) {
        for (OrderItem item : orderService.findOrderById(orderId).getOrderItems()) {
            if (item.getName().equals(sku.getName())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Adds quantities over every row of the sku across all groups, since a split sku shows as
     * several rows; gives 0 when the sku is absent.
     */
    private int quantityOf(CartDTO dto, Long skuId) {
        int quantity = 0;
        for (CartItemDTO item : items(dto)) {
            if (skuId.equals(item.getSkuId())) {
                quantity += item.getQuantity();
            }
        }
        return quantity;
    }

    /**
     * Starts from zero and adds each group's item amount, so a cart with no groups gives 0.
     */
    private BigDecimal itemTotals(CartDTO dto) {
        BigDecimal total = BigDecimal.ZERO;
        for (CartGroupDTO group : dto.getCartGroups()) {
            total = total.add(group.getTotalItemAmount().getAmount());
        }
        return total;
    }

    /**
     * Collects the items of all groups, in group order, into a new list.
     */
    private List<CartItemDTO> items(CartDTO dto) {
        List<CartItemDTO> items = new ArrayList<>();
        for (CartGroupDTO group : dto.getCartGroups()) {
            items.addAll(group.getItems());
        }
        return items;
    }
}
