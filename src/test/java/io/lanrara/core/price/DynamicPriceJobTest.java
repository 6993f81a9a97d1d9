/*
 * Builds products, skus and dynamic prices tagged with a random UUID, so that only prices from the
 * same test match, then checks how the pricing services apply them. Each price's REQUEST rule
 * matches a channel. considerations gathers the prices available for that channel under
 * AVAILABLE_DYNAMIC_PRICES, and getSkuPrices applies a matching price's modifiers in priority
 * order. The tests cover product-level modifier rules, modifier order and combining, rule
 * snapshots, version codes, the availability window and active flag, and a cart priced while the
 * thread's consideration context is set.
 */
package io.lanrara.core.price;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.LanraraApplication;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.type.ModifierType;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.CartService;
import io.lanrara.core.order.service.OrderTranslateService;
import io.lanrara.core.order.service.dto.OrderItemDTO;
import io.lanrara.core.order.service.dto.PlacedOrderDTO;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.price.domain.DynamicPrice;
import io.lanrara.core.price.domain.DynamicPriceInfo;
import io.lanrara.core.price.domain.DynamicPriceModifier;
import io.lanrara.core.price.domain.DynamicPriceModifierRuleXref;
import io.lanrara.core.price.domain.DynamicPriceRuleXref;
import io.lanrara.core.price.service.DynamicPriceContextService;
import io.lanrara.core.price.service.DynamicPriceService;
import io.lanrara.core.price.service.dto.DynamicPriceDTO;
import io.lanrara.core.price.service.dto.DynamicSkuPrices;
import io.lanrara.support.ShopFixture;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.catalog.service.dynamic.DynamicSkuPricingService;
import org.dalnovan.core.catalog.service.dynamic.SkuPricingConsiderationContext;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.profile.core.domain.Customer;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * A dynamic price with a rule and modifiers changes the prices of the skus it matches through
 * rcmDynamicPriceContextService and rcmDynamicSkuPricingService, and leaves the others.
 */
@SpringBootTest(classes = LanraraApplication.class)
class DynamicPriceJobTest {

    /**
     * Resolved by bean name, so this exact bean is injected even where several beans share its
     * type.
     */
    @Resource(name = "rcmOrderTranslateService")
    private OrderTranslateService translateService;

    @Resource(name = "rcmDynamicPriceService")
    private DynamicPriceService dynamicPriceService;

    @Resource(name = "rcmDynamicPriceContextService")
    private DynamicPriceContextService dynamicPriceContextService;

    @Resource(name = "rcmDynamicSkuPricingService")
    private DynamicSkuPricingService dynamicSkuPricingService;

    @Resource(name = "blCatalogService")
    private CatalogService catalogService;

    @Resource(name = "platformEntityManager")
    private PlatformEntityManager em;

    @Resource(name = "shopFixture")
    private ShopFixture shop;

    @Resource(name = "rcmCartService")
    private CartService cartService;

    @Resource(name = "blOrderService")
    private OrderService orderService;

    @Test
    void dynamicPriceChangesOnlyTheSkusItMatches() {
        // A fresh tag per test keeps names, channels and rules apart from prices saved by other
        // tests.
        String tag = UUID.randomUUID().toString();
        Sku matched = sku("matched " + tag, 30000, true);
        Sku other = sku("other " + tag, 30000, true);
        // The price matches any sku in the tag's channel; only its modifier's PRODUCT rule narrows
        // it to the product named 'matched ' plus the tag.
        DynamicPrice price = price(tag, null, 1,
                modifier(ModifierType.PERCENTAGE_SUBTRACTION, "10", false, 1, "product.name == 'matched " + tag + "'"));

        HashMap<String, Object> considerations = considerations(tag);
        assertTrue(ids(considerations).contains(price.getId()));

        DynamicSkuPrices changed = dynamicSkuPricingService.getSkuPrices(matched, considerations);
        assertTrue(changed.isAdjusted());
        assertEquals(price.getId(), changed.getDynamicPriceContextId());
        // 10% off 30000 gives 27000, and the sale price before the change, 30000, is kept as the
        // previous sale price.
        assertEquals(0, new BigDecimal("27000").compareTo(changed.getPrice().getAmount()));
        assertEquals(0, new BigDecimal("30000").compareTo(changed.getPreviousSalePrice().getAmount()));

        DynamicSkuPrices unchanged = dynamicSkuPricingService.getSkuPrices(other, considerations);
        // The other sku is in the same channel but fails the product rule, so it keeps 30000.
        assertFalse(unchanged.isAdjusted());
        assertEquals(0, new BigDecimal("30000").compareTo(unchanged.getPrice().getAmount()));

        // The sku asks the application's pricing service with the considerations of its thread.
        SkuPricingConsiderationContext.setSkuPricingConsiderationContext(considerations);
        try {
            assertEquals(0, new BigDecimal("27000").compareTo(matched.getPrice().getAmount()));
        } finally {
            // Cleared in finally, so this thread's considerations cannot leak into later tests run
            // on the same thread.
            SkuPricingConsiderationContext.clear();
        }
    }

    @Test
    void priceRulesWindowAndModifierOrderDecide() {
        String tag = UUID.randomUUID().toString();
        Sku sku = sku("rules " + tag, 45000, true);
        // Saved out of order, the modifiers apply in priority order: -1500, then 20% off, then -7,
        // which does not combine, so the fixed price after it is not applied.
        DynamicPrice price = price(tag, "j15-" + tag, 1,
                modifier(ModifierType.PERCENTAGE, "-20", true, 2, null),
                modifier(ModifierType.ADDITION, "-1500", true, 1, null),
                modifier(ModifierType.FIXED, "1", true, 4, null),
                modifier(ModifierType.ADDITION, "-7", false, 3, null));
        // Both lookups find the price while it is active; once it is switched off below, the
        // lookup with true returns null.
        assertEquals(price.getId(), dynamicPriceService.findDynamicPriceByAlias("j15-" + tag, true).getId());
        assertEquals(price.getId(), dynamicPriceService.findDynamicPriceByAlias("j15-" + tag, false).getId());

        // A snapshot of the price keeps its rules; the latest one is read back.
        DynamicPriceInfo older = em.create(DynamicPriceInfo.class);
        // A first snapshot is saved without rules, so reading the rule back proves that the later
        // snapshot is the one returned.
        older.setDynamicPriceId(price.getId());
        dynamicPriceService.save(older);
        DynamicPriceInfo info = em.create(DynamicPriceInfo.class);
        info.setDynamicPriceId(price.getId());
        // Copies the price's rule xrefs into the snapshot; getDynamicPriceRules reads them back
        // keyed by REQUEST.
        info.setDynamicPriceRuleXrefs(dynamicPriceService.getDynamicPriceRuleXrefs(price));
        dynamicPriceService.save(info);
        assertEquals("channel == '" + tag + "'", dynamicPriceService.getLatestDynamicPriceInfo(price.getId()).getDynamicPriceRules().get("REQUEST"));

        HashMap<String, Object> considerations = considerations(tag);
        DynamicSkuPrices prices = dynamicSkuPricingService.getSkuPrices(sku, considerations);
        // 45000 − 1500 = 43500, then 20% off gives 34800, then less 7 gives 34793. Three modifier
        // ids are recorded because the fixed one never applies.
        assertEquals(0, new BigDecimal("34793").compareTo(prices.getPrice().getAmount()));
        assertEquals(3, prices.getDynamicPriceModifierIds().size());

        // A context the price rule does not match, and a sku that is not discountable, keep the
        // stored prices.
        assertFalse(ids(considerations("other " + tag)).contains(price.getId()));
        // Same channel and retail price, but not discountable, so no modifier is applied to it.
        Sku fixed = sku("fixed " + tag, 45000, false);
        assertFalse(dynamicSkuPricingService.getSkuPrices(fixed, considerations).isAdjusted());

        // A change to its modifiers gives the price a new version code; outside its window or
        // switched off it is no longer available.
        String version = dynamicPriceService.getVersionCode(price);
        // The stored price is reloaded before it is changed; the extra modifier is linked both
        // ways, as price does for its own.
        DynamicPrice reloaded = dynamicPriceService.findDynamicPriceById(price.getId());
        DynamicPriceModifier extra = modifier(ModifierType.ADDITION, "-1", true, 4, null);
        extra.setDynamicPrice(reloaded);
        reloaded.getDynamicPriceModifiers().add(extra);
        // Moving availableAt to tomorrow puts the price outside its window, so the channel's
        // considerations drop it.
        reloaded.setAvailableAt(LocalDateTime.now().plusDays(1));
        reloaded = dynamicPriceService.save(reloaded);
        // The version code taken before the change is compared with the one for the price returned
        // by save.
        assertNotEquals(version, dynamicPriceService.getVersionCode(reloaded));
        assertFalse(ids(considerations(tag)).contains(price.getId()));
        // Deactivating removes it from the alias lookup and from getAvailableDynamicPrices as
        // well.
        reloaded.setActive(false);
        dynamicPriceService.save(reloaded);
        assertNull(dynamicPriceService.findDynamicPriceByAlias("j15-" + tag, true));
        assertFalse(dynamicPriceService.getAvailableDynamicPrices().stream().anyMatch(p -> p.getId().equals(price.getId())));
    }

    @Test
    void aCartIsPricedThroughTheDynamicPrice() throws Exception {
        // 15% off, then 1.10 off (saved out of priority order): 24.50 -> 20.82 -> 19.72, 7.25 -> 6.16 -> 5.06
        String tag = UUID.randomUUID().toString();
        // The percentage at priority 1 runs before the −1.10 addition at priority 2, whatever the
        // order they were saved in.
        price(tag, null, 1, modifier(ModifierType.ADDITION, "-1.10", true, 2, null),
                modifier(ModifierType.PERCENTAGE_SUBTRACTION, "15", true, 1, null));
        Sku tee = shop.skuInStock("24.50", 5);
        Sku mug = shop.skuInStock("7.25", 5);
        Customer customer = shop.customer();
        Order cart = shop.cart(customer);

        // The context is set only around addCart. The subtotal read after it is cleared shows the
        // dynamic prices were kept on the cart lines.
        SkuPricingConsiderationContext.setSkuPricingConsiderationContext(considerations(tag));
        try {
            for (Sku sku : List.of(tee, mug)) {
                // Two tees and three mugs; the quantity is chosen by a reference comparison with
                // tee.
                shop.request(() -> cartService.addCart(customer, new CartOperationForm().withOrderId(cart.getId())
                        .withProductId(sku.getProduct().getId()).withSkuId(sku.getId()).withQuantity(sku == tee ? 2 : 3)));
            }
        } finally {
            SkuPricingConsiderationContext.clear();
        }
        // 2 × 19.72 + 3 × 5.06 = 39.44 + 15.18 = 54.62.
        assertEquals(new BigDecimal("54.62"), shop.request(() -> orderService.findOrderById(cart.getId()).getSubTotal().getAmount()));

        // the placed order's view shows each line's dynamic price
        Order placed = shop.placeOrder(shop.request(() -> orderService.findOrderById(cart.getId())), PaymentType.CREDIT_CARD).getOrder();
        PlacedOrderDTO view = shop.request(() -> translateService.translatePlacedOrder((PlacedOrder) orderService.findOrderById(placed.getId()), true));
        // Flattens every group's order items, takes each line's dynamic price and sorts them, so
        // the check does not depend on line order.
        List<Money> prices = view.getCheckoutItemGroups().stream().flatMap(group -> ((List<?>) group.getOrderItems()).stream())
                .map(item -> ((OrderItemDTO) item).getDynamicSkuPrices().getPrice()).sorted().collect(Collectors.toList());
        assertEquals(List.of(new Money("5.06"), new Money("19.72")), prices);
    }

    private HashMap<String, Object> considerations(String channel) {
        // The channel is the only key that a price's REQUEST rule reads in these tests.
        Map<String, Object> context = new HashMap<>();
        context.put("channel", channel);
        List<DynamicPriceDTO> available = dynamicPriceContextService.getAdjustableDynamicPriceDTOs(context);
        // The considerations copy the context and then add the available price list, so the
        // channel stays visible to pricing alongside it.
        HashMap<String, Object> considerations = new HashMap<>(context);
        considerations.put(DynamicSkuPrices.AVAILABLE_DYNAMIC_PRICES, available);
        return considerations;
    }

    @SuppressWarnings("unchecked")
    private static List<Long> ids(HashMap<String, Object> considerations) {
        List<DynamicPriceDTO> available = (List<DynamicPriceDTO>) considerations.get(DynamicSkuPrices.AVAILABLE_DYNAMIC_PRICES);
        // When no list is stored, an empty id list is returned instead of failing.
        return available == null ? List.of() : available.stream().map(DynamicPriceDTO::getDynamicPriceId).collect(Collectors.toList());
    }

    private Sku sku(String name, int retail, boolean discountable) {
        Product product = em.create(Product.class);
        product.setName(name);
        // Saved through the product as its default sku, then reloaded by id, so callers get the
        // persisted sku.
        Sku sku = catalogService.createSku();
        sku.setName(name);
        sku.setRetailPrice(new Money(retail));
        sku.setDiscountable(discountable);
        product.setDefaultSku(sku);
        Product saved = catalogService.saveProduct(product);
        return catalogService.findSkuById(saved.getDefaultSku().getId());
    }

    private DynamicPrice price(String channel, String alias, int priority, DynamicPriceModifier... modifiers) {
        DynamicPrice price = dynamicPriceService.create();
        price.setName(channel);
        price.setAlias(alias);
        price.setPriority(priority);
        price.setActive(true);
        // Available from a day ago, so the window already covers now. The price is active and has
        // a single REQUEST rule on the channel.
        price.setAvailableAt(LocalDateTime.now().minusDays(1));
        DynamicPriceRuleXref rule = em.create(DynamicPriceRuleXref.class);
        rule.setKey("REQUEST");
        rule.setDynamicPrice(price);
        rule.setMatchRule("channel == '" + channel + "'");
        price.getDynamicPriceRuleXrefs().put("REQUEST", rule);
        for (DynamicPriceModifier modifier : modifiers) {
            // Each modifier points back to the price and is added to its list, so both sides of
            // the link are set before save.
            modifier.setDynamicPrice(price);
            price.getDynamicPriceModifiers().add(modifier);
        }
        return dynamicPriceService.save(price);
    }

    private DynamicPriceModifier modifier(ModifierType type, String value, boolean combine, int priority, String productRule) {
        DynamicPriceModifier modifier = em.create(DynamicPriceModifier.class);
        modifier.setModifierType(type);
        modifier.setModifierValue(new BigDecimal(value));
        modifier.setCombineOthers(combine);
        // Every modifier works from the sale price. A non-null productRule adds a PRODUCT rule
        // limiting which products the modifier touches.
        modifier.setUseSalePrice(true);
        modifier.setPriority(priority);
        if (productRule != null) {
            DynamicPriceModifierRuleXref xref = em.create(DynamicPriceModifierRuleXref.class);
            xref.setKey("PRODUCT");
            xref.setDynamicPriceModifier(modifier);
            xref.setMatchRule(productRule);
            modifier.getDynamicPriceModifierRuleXrefs().put("PRODUCT", xref);
        }
        return modifier;
    }
}
