/*
 * Integration tests that build catalog data through the catalog service and the entity manager,
 * then read it back through the catalog display service, the product segment service and the
 * template variable expressions. They check DTO contents, stock totals, the category chosen from
 * the referer, prices under dynamic pricing, and the error results for missing data. Data is
 * written inside fixture.inTransaction, and most display calls run inside fixture.request. The
 * private helpers at the end build the shared data: optionProduct makes a two-option-sku product,
 * while bundleItem, mapping and stock add links and inventory, and expression looks up an
 * expression bean by name.
 */
package io.lanrara.core.catalog;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.LanraraApplication;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.util.type.ModifierType;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.catalog.domain.ProductSegment;
import io.lanrara.core.catalog.domain.ProductSegmentProductXref;
import io.lanrara.core.catalog.service.CatalogDisplayService;
import io.lanrara.core.catalog.service.ProductSegmentService;
import io.lanrara.core.catalog.service.dto.ProductDTO;
import io.lanrara.core.catalog.service.dto.ProductDetailDTO;
import io.lanrara.core.catalog.service.dto.ProductOptionDTO;
import io.lanrara.core.catalog.service.dto.ProductOptionValueDTO;
import io.lanrara.core.catalog.service.dto.ProductSegmentMappingDTO;
import io.lanrara.core.catalog.service.dto.SkuDTO;
import io.lanrara.core.catalog.service.type.CatalogServiceErrorType;
import io.lanrara.core.catalog.web.expression.ProductOptionValueVariableExpression;
import io.lanrara.core.catalog.web.expression.ProductOptionsVariableExpression;
import io.lanrara.core.catalog.web.expression.ProductVariableExpression;
import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.inventory.domain.dto.InventoryAlarmDTO;
import io.lanrara.core.inventory.service.InventoryAlarmService;
import io.lanrara.core.inventory.web.expression.InventoryAlarmVariableExpression;
import io.lanrara.core.price.domain.DynamicPrice;
import io.lanrara.core.price.domain.DynamicPriceModifier;
import io.lanrara.core.price.domain.DynamicPriceRuleXref;
import io.lanrara.core.price.service.DynamicPriceContextService;
import io.lanrara.core.price.service.DynamicPriceService;
import io.lanrara.core.price.service.dto.DynamicSkuPrices;
import io.lanrara.crm.segment.domain.CustomerSegment;
import io.lanrara.crm.segment.domain.CustomerSegmentRuleXref;
import io.lanrara.profile.core.service.CustomerUtil;
import io.lanrara.support.ShopFixture;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.CategoryProductXref;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductBundle;
import org.dalnovan.core.catalog.domain.ProductOption;
import org.dalnovan.core.catalog.domain.ProductOptionValue;
import org.dalnovan.core.catalog.domain.ProductOptionXref;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuBundleItem;
import org.dalnovan.core.catalog.domain.SkuMediaXref;
import org.dalnovan.core.catalog.domain.SkuProductOptionValueXref;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.catalog.service.dynamic.SkuPricingConsiderationContext;
import org.dalnovan.core.catalog.service.type.ProductOptionType;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * A product with options, skus and media comes out of rcmCatalogDisplayService as its DTO,
 * product segments list their products through rcmProductSegmentService, and the template
 * variable expressions (product, product_options, product_option_value, inventory_alarm) answer
 * from the data.
 */
@SpringBootTest(classes = LanraraApplication.class)
class CatalogDisplayJobTest {

    /**
     * Beans are injected by bean name, so these tests exercise the named implementations rather
     * than whichever bean matches the type.
     */
    @Resource(name = "rcmCatalogDisplayService")
    private CatalogDisplayService catalogDisplayService;

    @Resource(name = "rcmProductSegmentService")
    private ProductSegmentService productSegmentService;

    @Resource(name = "blCatalogService")
    private CatalogService catalogService;

    @Resource(name = "blInventoryService")
    private ContextualInventoryService inventoryService;

    @Resource(name = "rcmInventoryAlarmService")
    private InventoryAlarmService inventoryAlarmService;

    @Resource(name = "platformEntityManager")
    private PlatformEntityManager em;

    @Resource(name = "rcmDynamicPriceService")
    private DynamicPriceService dynamicPriceService;

    @Resource(name = "rcmDynamicPriceContextService")
    private DynamicPriceContextService dynamicPriceContextService;

    @Resource(name = "blCustomerService")
    private CustomerService customerService;

    @Resource(name = "shopFixture")
    private ShopFixture fixture;

    /**
     * Every variable expression bean in the context; expression() picks one out of this list by
     * getName.
     */
    @Autowired
    private List<BroadleafVariableExpression> expressions;

    @Test
    void productComesOutAsItsDtoWithOptionsSkusAndMedia() throws Exception {
        // optionProduct adds the red sku first and the blue one second, and this test later relies
        // on index 0 of the additional skus being red.
        Product saved = optionProduct(ShopFixture.unique("shirt"));
        ProductDTO<?> dto = fixture.request(() -> catalogDisplayService.getProductDTO(catalogService.findProductById(saved.getId()), null, false));

        assertEquals(saved.getCategory().getId(), dto.getCategoryId());
        assertEquals(1, dto.getProductOptions().size());
        ProductOptionDTO option = dto.getProductOptions().get(0);
        // The values are sorted before comparing, so the assertion holds whatever order the option
        // returns them in: Blue before Red.
        assertEquals(List.of("Blue", "Red"), option.getAssignedValues().stream().map(ProductOptionValueDTO::getValue).sorted().collect(Collectors.toList()));
        // Only the option skus are sellable, each with the value it stands for.
        assertEquals(2, dto.getSkus().size());
        // Each sku DTO must carry exactly one selected option, the id of the single option value
        // its stored sku was given in optionSku.
        for (SkuDTO sku : dto.getSkus()) {
            Sku stored = catalogService.findSkuById(sku.getSkuId());
            assertArrayEquals(new Long[] {stored.getProductOptionValues().get(0).getId()}, sku.getSelectedOptions());
        }
        // The media map uses the key optionProduct gave the red sku's image, so "primary" resolves
        // to that image's URL.
        assertEquals("/img/" + saved.getName() + ".png", dto.getSkuMedia().get("primary").getUrl());

        // Coming from the page of another category it is mapped to, the product is shown there.
        MockHttpServletRequest request = new MockHttpServletRequest();
        // The referer's host matches this server name and its path is the sale category's URL, so
        // getProperCategory picks the sale category over the product's own.
        request.setServerName("shop.example");
        // Built the same way optionProduct builds the sale URL, with spaces in the name turned
        // into hyphens.
        String saleUrl = "/sale-" + saved.getName().replace(' ', '-');
        request.addHeader("referer", "https://shop.example" + saleUrl);
        assertEquals(saleUrl, fixture.request(() -> catalogDisplayService.getProperCategory(request, catalogService.findProductById(saved.getId()))).getUrl());
        // With no referer at all, the choice falls back to the category set on the product.
        assertEquals(saved.getCategory().getId(), fixture.request(() -> catalogDisplayService.getProperCategory(new MockHttpServletRequest(), catalogService.findProductById(saved.getId()))).getId());

        // The detail view counts the stock of the sellable skus.
        stock(saved.getAdditionalSkus().get(0), 7);
        // Only the red sku is stocked, so the total of 7 is its quantity alone; the blue sku has
        // no inventory record.
        ProductDetailDTO detail = fixture.request(() -> catalogDisplayService.getProductResult(null, catalogService.findProductById(saved.getId()), true, false));
        assertEquals(7, detail.getTotalQuantity());
        // A null product gives an error result carrying NO_PRODUCT instead of throwing; this call
        // is made outside fixture.request.
        assertEquals(CatalogServiceErrorType.NO_PRODUCT.getType(), catalogDisplayService.getProductResult(null, null, true, false).getError().getType());
    }

    @Test
    void productWithoutCategoryStillShowsItsDetail() throws Exception {
        // skuInStock gives a sku with 4 in stock; its product's category is cleared and the
        // product saved before the detail is read.
        Product product = fixture.skuInStock("6.00", 4).getProduct();
        product.setCategory(null);
        Product saved = catalogService.saveProduct(product);

        // A product in no category gets its detail, with its stock and no category id.
        ProductDetailDTO detail = fixture.request(() -> catalogDisplayService.getProductResult(null, catalogService.findProductById(saved.getId()), true, false));
        // The supplier builds the error text only when the assertion fails, so a failure shows
        // what went wrong.
        assertFalse(detail.isError(), () -> String.valueOf(detail.getError()));
        assertEquals(4, detail.getTotalQuantity());
        assertNull(detail.getCategoryId());
    }

    @Test
    void bundleHoldsAsManyWholeBundlesAsItsScarcestItemAllows() throws Exception {
        // Stock of 10 and 5; each bundle takes 3 of the first sku and 1 of the second.
        Sku plenty = fixture.skuInStock("10.00", 10);
        Sku scarce = fixture.skuInStock("4.00", 5);
        // The bundle and its two items are built and saved in one transaction; the bundle's own
        // default sku gets a price of 30, but no inventory is created for it here.
        Product saved = fixture.inTransaction(() -> {
            ProductBundle bundle = em.create(ProductBundle.class);
            bundle.setName(ShopFixture.unique("bundle"));
            bundle.setCategory(plenty.getProduct().getCategory());
            Sku sku = catalogService.createSku();
            sku.setRetailPrice(new Money(30));
            bundle.setDefaultSku(sku);
            bundleItem(bundle, plenty, 3);
            bundleItem(bundle, scarce, 1);
            return catalogService.saveProduct(bundle);
        });

        // 10 / 3 gives 3 whole bundles, 5 / 1 gives 5: the bundle has 3.
        ProductDetailDTO detail = fixture.request(() -> catalogDisplayService.getProductResult(null, catalogService.findProductById(saved.getId()), true, false));
        assertEquals(3, detail.getTotalQuantity());
        // One bundle product for each of the two bundle items.
        assertEquals(2, detail.getBundleProducts().size());
        // Without inventory the bundle shows no quantity and can't be added to the cart.
        ProductDetailDTO withoutInventory = fixture.request(() -> catalogDisplayService.getProductResult(null, catalogService.findProductById(saved.getId()), false, false));
        // With the third argument false, the total is 0 even though both items are in stock.
        assertEquals(0, withoutInventory.getTotalQuantity());
        assertEquals(false, withoutInventory.getAbleAddCart());
        ProductDTO<?> dto = fixture.request(() -> catalogDisplayService.getProductDTO(catalogService.findProductById(saved.getId()), null, false));
        assertTrue(dto.getBundle());
        // The bundle products come back in the order the items were added: plenty first, then
        // scarce.
        assertEquals(List.of(plenty.getProduct().getId(), scarce.getProduct().getId()),
                dto.getBundleProducts().stream().map(p -> ((ProductDTO<?>) p).getId()).collect(Collectors.toList()));
    }

    /**
     * The skus of a product come out at the prices of the request's pricing considerations: under
     * a 15% dynamic price for the segment of customers who spent over 50.00, a customer inside it
     * sees 24.50 / 27.25 / 19.90 at 20.82 / 23.16 / 16.91, one outside at the stored prices.
     */
    @Test
    void skusShowThePricesOfTheRequestsCustomer() throws Exception {
        // The unique name is used as both the segment's name and its code, and the price rule
        // below looks that code up in the customer's segments.
        String segmentCode = ShopFixture.unique("spent over 50");
        fixture.inTransaction(() -> {
            CustomerSegment segment = em.create(CustomerSegment.class);
            segment.setName(segmentCode);
            segment.setCode(segmentCode);
            CustomerSegmentRuleXref xref = em.create(CustomerSegmentRuleXref.class);
            xref.setCustomerSegment(segment);
            xref.setKey("CUSTOMER");
            // The test is strictly greater than 50.00, so 62.75 matches and 40.00 does not; a
            // customer with no total is kept out by the null check.
            xref.getCustomerSegmentRule().setMatchRule("customer.accumulatedOrderTotal != null && customer.accumulatedOrderTotal > 50.00");
            segment.getCustomerSegmentMatchRules().put("CUSTOMER", xref);
            return em.save(segment, true);
        });
        DynamicPrice price = dynamicPriceService.create();
        price.setName(segmentCode);
        price.setActive(true);
        DynamicPriceRuleXref rule = em.create(DynamicPriceRuleXref.class);
        rule.setKey("CUSTOMER");
        rule.setDynamicPrice(price);
        // The price applies only to a customer whose segments contain this code, so it takes
        // effect only through the segment match above.
        rule.setMatchRule("customer.customerSegments.contains('" + segmentCode + "')");
        price.getDynamicPriceRuleXrefs().put("CUSTOMER", rule);
        DynamicPriceModifier modifier = em.create(DynamicPriceModifier.class);
        // A 15 percent reduction: each expected price below is 85% of the retail price cut to two
        // decimals, e.g. 24.50 × 0.85 = 20.825 → 20.82 and 19.90 × 0.85 = 16.915 → 16.91.
        modifier.setModifierType(ModifierType.PERCENTAGE_SUBTRACTION);
        modifier.setModifierValue(new BigDecimal("15"));
        modifier.setUseSalePrice(true);
        modifier.setDynamicPrice(price);
        price.getDynamicPriceModifiers().add(modifier);
        dynamicPriceService.save(price);
        // The default sku is left without a price; the three additional skus carry the retail
        // prices that the assertions compare against.
        Product lamp = fixture.inTransaction(() -> {
            Category category = catalogService.createCategory();
            category.setName(ShopFixture.unique("lamps"));
            Product product = em.create(Product.class);
            product.setName(category.getName());
            product.setCategory(catalogService.saveCategory(category));
            product.setDefaultSku(catalogService.createSku());
            for (String amount : List.of("24.50", "27.25", "19.90")) {
                Sku sku = catalogService.createSku();
                sku.setRetailPrice(new Money(new BigDecimal(amount)));
                sku.setProduct(product);
                product.getAdditionalSkus().add(sku);
            }
            return catalogService.saveProduct(product);
        });

        // Same product, two customers: 62.75 spent lands in the segment and gets the reduced
        // prices, while 40.00 does not and sees the stored ones, each in the order the skus were
        // added.
        assertEquals(List.of(new Money("20.82"), new Money("23.16"), new Money("16.91")), skuPrices(lamp, "62.75"));
        assertEquals(List.of(new Money("24.50"), new Money("27.25"), new Money("19.90")), skuPrices(lamp, "40.00"));
    }

    /** The sku prices of the product shown to a customer who spent the amount, as a shop request prices them. */
    private List<Money> skuPrices(Product product, String spent) throws Exception {
        Customer customer = fixture.customer();
        // The spent amount is set before saving, so the saved customer carries it when it is
        // resolved for the considerations.
        customer.setAccumulatedOrderTotal(new BigDecimal(spent));
        // Map.of gives an immutable map, so it is copied into a HashMap to allow the put below;
        // the resolved customer goes under the key customer.
        HashMap<String, Object> considerations = new HashMap<>(Map.of("customer", CustomerUtil.resolveCustomer(customerService.saveCustomer(customer))));
        // The available dynamic prices are worked out from the considerations, so the customer
        // must already be in the map before this call.
        considerations.put(DynamicSkuPrices.AVAILABLE_DYNAMIC_PRICES, dynamicPriceContextService.getAdjustableDynamicPriceDTOs(considerations));
        // Installs the considerations as the pricing context under which the product DTO's sku
        // prices are read.
        SkuPricingConsiderationContext.setSkuPricingConsiderationContext(considerations);
        try {
            ProductDTO<?> dto = fixture.request(() -> catalogDisplayService.getProductDTO(catalogService.findProductById(product.getId()), null, false));
            return dto.getSkus().stream().map(sku -> sku.getPriceData().getPrice()).collect(Collectors.toList());
        } finally {
            // Cleared in finally, so the considerations set here do not carry into later pricing,
            // even after a failed assertion.
            SkuPricingConsiderationContext.clear();
        }
    }

    /**
     * Links both ways: the item points at the bundle and the sku, and the bundle lists the item in
     * the order of the calls.
     */
    private void bundleItem(ProductBundle bundle, Sku sku, int quantity) {
        SkuBundleItem item = em.create(SkuBundleItem.class);
        item.setBundle(bundle);
        item.setSku(sku);
        item.setQuantity(quantity);
        bundle.getSkuBundleItems().add(item);
    }

    @Test
    void segmentsListTheirAvailableProductsInPriorityOrder() throws Exception {
        String alias = ShopFixture.unique("j16-segment");
        // The three products start apart; second and expired are then moved into first's category,
        // and expired is given an end date of yesterday.
        Product first = fixture.skuInStock("10.00", 1).getProduct();
        Product second = fixture.skuInStock("20.00", 1).getProduct();
        Product expired = fixture.skuInStock("30.00", 1).getProduct();
        Category category = first.getCategory();
        second.setCategory(category);
        catalogService.saveProduct(second);
        expired.setCategory(category);
        expired.setAvailableUntil(LocalDateTime.now().minusDays(1));
        catalogService.saveProduct(expired);
        ProductSegment segment = fixture.inTransaction(() -> {
            ProductSegment created = em.create(ProductSegment.class);
            created.setName(alias);
            created.setAlias(alias);
            created = em.save(created, true);
            // The priorities order the segment: second 1, expired 2, first 3.
            mapping(created, second, 1);
            mapping(created, expired, 2);
            mapping(created, first, 3);
            return created;
        });

        // Page 1 with size 2, in priority order, gives second and expired, so at this level the
        // expired product is still listed.
        List<ProductSegmentProductXref> mappings = productSegmentService.getMappingProducts(segment.getId(), new Paging(1, 2), null);
        assertEquals(List.of(second.getId(), expired.getId()), mappings.stream().map(x -> x.getProduct().getId()).collect(Collectors.toList()));
        // The count includes the expired mapping as well.
        assertEquals(3, productSegmentService.getMappingProductTotalCount(segment.getId()));
        // With no paging and the id of the second mapping, one mapping comes back.
        assertEquals(1, productSegmentService.getMappingProducts(segment.getId(), null, mappings.get(1).getId()).size());

        ProductVariableExpression products = expression("product", ProductVariableExpression.class);
        // Through the expression the expired product is dropped, leaving second then first in
        // priority order.
        ProductSegmentMappingDTO page = fixture.request(() -> products.getSegmentMappingProductsByAlias(alias, 1, 10, 5, null));
        assertEquals(List.of(second.getId(), first.getId()), page.getProducts().stream().map(ProductDTO::getId).collect(Collectors.toList()));
        // An unknown alias gives an error result carrying NO_PRODUCT_SEGMENTS instead of throwing.
        ProductSegmentMappingDTO unknown = products.getSegmentMappingProductsByAlias(alias + "-none", 1, 10, 5, null);
        assertEquals(CatalogServiceErrorType.NO_PRODUCT_SEGMENTS.getType(), unknown.getError().getType());

        // Products asked by id keep the asked order and leave the unavailable ones out.
        List<ProductDTO> byIds = fixture.request(() -> products.getProductsByIds(first.getId() + ", " + expired.getId() + "," + second.getId()));
        // The ids were joined with both ", " and ",", so both separators must parse; expired,
        // asked for second, is left out of the result.
        assertEquals(List.of(first.getId(), second.getId()), byIds.stream().map(ProductDTO::getId).collect(Collectors.toList()));

        // Products given a category are listed by it, the unavailable one left out.
        assertEquals(List.of(first.getId(), second.getId()), catalogService.findActiveProductsByCategory(category).stream().map(Product::getId).collect(Collectors.toList()));
        // The expression is called with a mock request set on the current request context, and the
        // finally resets that context to null so it does not reach later tests.
        BroadleafRequestContext.getBroadleafRequestContext().setRequest(new MockHttpServletRequest());
        try {
            List<ProductDTO> byCategory = fixture.request(() -> products.getProductsByCategory(category.getId()));
            assertEquals(List.of(first.getId(), second.getId()), byCategory.stream().map(ProductDTO::getId).collect(Collectors.toList()));
        } finally {
            BroadleafRequestContext.setBroadleafRequestContext(null);
        }
    }

    @Test
    void templateExpressionsAnswerFromTheData() throws Exception {
        // The red sku sits at index 0 and the blue at index 1, as optionProduct adds them.
        Product product = optionProduct(ShopFixture.unique("cap"));
        Long productId = product.getId();

        ProductOptionsVariableExpression productOptions = expression("product_options", ProductOptionsVariableExpression.class);
        // The product has a single option, Color.
        assertEquals("Color", fixture.request(() -> productOptions.getProductOptions(productId)).get(0).getAttributeName());
        // Two sellable skus, the red and the blue, out of the three skus the product holds with
        // its default.
        assertEquals(2, fixture.request(() -> productOptions.getSellableSkusByProduct(productId)).size());
        // The red sku is stocked before the JSON is built, so its quantity of 3 must appear in the
        // JSON.
        stock(product.getAdditionalSkus().get(0), 3);
        String skusJson = fixture.request(() -> productOptions.getJsonToSellableSkusByProduct(productId));
        // The JSON is passed as the failure message, so a mismatch shows what came back.
        assertTrue(skusJson != null && skusJson.contains("\"quantity\":3"), skusJson);

        // Read from the red sku, which holds only this one value.
        ProductOptionValue red = product.getAdditionalSkus().get(0).getProductOptionValues().get(0);
        String json = expression("product_option_value", ProductOptionValueVariableExpression.class).getProductOptionValue(red.getId());
        // The value's JSON must name Red and carry its 500 price adjustment; this call runs
        // outside fixture.request.
        assertTrue(json.contains("\"Red\"") && json.contains("500"), json);

        Customer customer = fixture.customer();
        // An email stock alarm for the blue sku, sent to the customer's own address.
        inventoryAlarmService.addInventoryAlarm(customer, product.getAdditionalSkus().get(1), NotificationType.EMAIL, customer.getEmailAddress());
        // The alarm list is read for the customer set here, so exactly one alarm, the one on the
        // blue sku, is expected.
        CustomerUtil.setCustomer(customer);
        try {
            List<InventoryAlarmDTO> alarms = expression("inventory_alarm", InventoryAlarmVariableExpression.class).getInventoryAlarms(1, 10, 5);
            assertEquals(1, alarms.size());
            assertEquals(product.getAdditionalSkus().get(1).getId(), alarms.get(0).getSkuId());
        } finally {
            BroadleafRequestContext.setBroadleafRequestContext(null);
        }
    }

    /**
     * The expression templates reach under the name.
     */
    private <T> T expression(String name, Class<T> type) {
        // Takes the first bean whose name matches; no match throws NoSuchElementException, and a
        // bean of another class throws ClassCastException.
        return type.cast(expressions.stream().filter(e -> name.equals(e.getName())).findFirst().orElseThrow());
    }

    private void stock(Sku sku, int quantity) {
        // Each call writes one inventory record at the fixture's location, in its own transaction.
        fixture.inTransaction(() -> {
            Inventory inventory = inventoryService.create();
            inventory.setSku(sku);
            inventory.setLocation(fixture.location());
            inventory.setQuantity(quantity);
            return inventoryService.save(inventory);
        });
    }

    /**
     * Called inside the segment's transaction; saves one link between segment and product with the
     * given priority.
     */
    private void mapping(ProductSegment segment, Product product, int priority) {
        ProductSegmentProductXref xref = em.create(ProductSegmentProductXref.class);
        xref.setProductSegment(segment);
        xref.setProduct(product);
        xref.setPriority(priority);
        em.save(xref, true);
    }

    /**
     * A product in a category with a colour option (Red +500, Blue) and one sku per value; the
     * red sku carries a primary image.
     */
    private Product optionProduct(String name) {
        return fixture.inTransaction(() -> {
            Category category = catalogService.createCategory();
            category.setName(name + " category");
            // The category is saved first so that the product below refers to the stored one.
            category = catalogService.saveCategory(category);

            ProductOption option = em.create(ProductOption.class);
            option.setAttributeName("Color");
            option.setLabel("Color");
            option.setType(ProductOptionType.COLOR);
            option.setRequired(true);
            // Red adds 500 to the price and Blue has no adjustment; value() puts both into the
            // option's allowed values.
            ProductOptionValue red = value(option, "Red", new Money(500));
            ProductOptionValue blue = value(option, "Blue", null);
            // Saved together with its values before the product's option link refers to it.
            option = catalogService.saveProductOption(option);

            Product product = em.create(Product.class);
            product.setName(name);
            product.setCategory(category);
            // With this false, only the option skus count as sellable, which the two-sku
            // assertions rely on.
            product.setCanSellWithoutOptions(false);
            Sku defaultSku = catalogService.createSku();
            defaultSku.setName(name);
            // The default sku's 100.00 is the only retail price set here; the option skus are
            // given none of their own.
            defaultSku.setRetailPrice(new Money(new BigDecimal("100.00")));
            product.setDefaultSku(defaultSku);
            ProductOptionXref optionXref = em.create(ProductOptionXref.class);
            optionXref.setProduct(product);
            optionXref.setProductOption(option);
            product.getProductOptionXrefs().add(optionXref);
            // A second category, linked only through a CategoryProductXref and given the URL the
            // referer check builds, so getProperCategory can find it.
            Category sale = catalogService.createCategory();
            sale.setName(name + " sale");
            sale.setUrl("/sale-" + name.replace(' ', '-'));
            CategoryProductXref saleXref = em.create(CategoryProductXref.class);
            saleXref.setCategory(catalogService.saveCategory(sale));
            saleXref.setProduct(product);
            product.getAllParentCategoryXrefs().add(saleXref);
            // Red is added first, so index 0 of the additional skus is red and index 1 is blue;
            // the tests use these indexes.
            Sku redSku = optionSku(product, red);
            Media media = em.create(Media.class);
            media.setUrl("/img/" + name + ".png");
            SkuMediaXref mediaXref = em.create(SkuMediaXref.class);
            mediaXref.setKey("primary");
            // The media is saved before the link refers to it.
            mediaXref.setMedia(em.save(media, false));
            mediaXref.setSku(redSku);
            // The key "primary" is the one the DTO's sku media map is read with.
            redSku.getSkuMediaXrefs().put("primary", mediaXref);
            optionSku(product, blue);
            return catalogService.saveProduct(product);
        });
    }

    /**
     * Adds the value to the option's allowed values; a null adjustment leaves the value with no
     * price change.
     */
    private ProductOptionValue value(ProductOption option, String value, Money adjustment) {
        ProductOptionValue optionValue = em.create(ProductOptionValue.class);
        optionValue.setAttributeValue(value);
        optionValue.setPriceAdjustment(adjustment);
        optionValue.setProductOption(option);
        option.getAllowedValues().add(optionValue);
        return optionValue;
    }

    /**
     * Links the sku, the option value and the product both ways, and appends the sku to the
     * product's additional skus, whose order the tests use as indexes.
     */
    private Sku optionSku(Product product, ProductOptionValue value) {
        Sku sku = catalogService.createSku();
        sku.setName(product.getName() + " " + value.getAttributeValue());
        sku.setProduct(product);
        SkuProductOptionValueXref xref = em.create(SkuProductOptionValueXref.class);
        xref.setSku(sku);
        xref.setProductOptionValue(value);
        sku.getProductOptionValueXrefs().add(xref);
        product.getAdditionalSkus().add(sku);
        return sku;
    }
}
