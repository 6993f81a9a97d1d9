package io.lanrara.support;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.service.LocationService;
import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.service.AssignableOfferService;
import io.lanrara.core.order.service.CartService;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.workflow.checkout.CheckoutResponse;
import io.lanrara.core.workflow.checkout.CheckoutSeed;

import java.math.BigDecimal;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentTransactionType;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.workflow.Processor;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.checkout.service.CheckoutService;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.inventory.service.type.InventoryType;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferCode;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.offer.service.type.OfferDiscountType;
import org.dalnovan.core.offer.service.type.OfferType;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.PaymentTransaction;
import org.dalnovan.core.payment.service.OrderPaymentService;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.orm.jpa.EntityManagerFactoryUtils;
import org.springframework.orm.jpa.EntityManagerHolder;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Shop data for job tests, made through the project's own services: a customer, a product whose
 * sku is in stock at a shipping location, a cart with items, and an order placed through checkout.
 * Every name is unique, so tests can share the database.
 */
@Component("shopFixture")
public class ShopFixture {

    /**
     * The counter starts from the clock's last five digits so repeated runs against one database
     * are unlikely to reuse names. AtomicLong keeps increments distinct across threads. If millis
     * end in 42137, the first unique("buyer") is "buyer-42138".
     */
    private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis() % 100000);

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Resource(name = "blInventoryService")
    protected ContextualInventoryService inventoryService;

    @Resource(name = "rcmLocationService")
    protected LocationService locationService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "rcmCartService")
    protected CartService cartService;

    @Resource(name = "blOrderPaymentService")
    protected OrderPaymentService orderPaymentService;

    @Resource(name = "blOfferService")
    protected OfferService offerService;

    @Resource(name = "rcmAssignableOfferService")
    protected AssignableOfferService assignableOfferService;

    @Resource(name = "blCheckoutService")
    protected CheckoutService checkoutService;

    @Resource(name = "checkoutRequest")
    protected Processor checkoutRequest;

    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;

    public static String unique(String prefix) {
        return prefix + "-" + SEQUENCE.incrementAndGet();
    }

    /**
     * Runs the work the way a shop request does: with one persistence context open around it (the
     * open-in-view a web layer gives), while each service call keeps its own transaction.
     */
    public <T> T request(Callable<T> work) throws Exception {
        // This cast needs a JpaTransactionManager; any other manager makes it throw
        // ClassCastException.
        EntityManagerFactory emf = ((JpaTransactionManager) transactionManager).getEntityManagerFactory();
        // If a context is already bound (a nested request or an open transaction), it is reused.
        // Binding a second one for the same factory would throw IllegalStateException.
        if (TransactionSynchronizationManager.hasResource(emf)) {
            return work.call();
        }
        EntityManager entityManager = emf.createEntityManager();
        TransactionSynchronizationManager.bindResource(emf, new EntityManagerHolder(entityManager));
        try {
            return work.call();
        } finally {
            // Unbinding in finally means a failing work leaves no holder on the thread for later
            // calls. It unbinds before closing, so nothing can pick up a closed manager.
            TransactionSynchronizationManager.unbindResource(emf);
            EntityManagerFactoryUtils.closeEntityManager(entityManager);
        }
    }

    /**
     * Runs the work as a staff member with the roles: a servlet request whose user has them is
     * bound to the thread, as a web layer binds it.
     */
    public <T> T asStaff(Callable<T> work, String... roles) throws Exception {
        MockHttpServletRequest staff = new MockHttpServletRequest();
        for (String role : roles) {
            staff.addUserRole(role);
        }
        // The previous attributes are kept and put back, so nested calls and later work on the
        // thread see their own request, or none.
        RequestAttributes before = RequestContextHolder.getRequestAttributes();
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(staff));
        try {
            return work.call();
        } finally {
            RequestContextHolder.setRequestAttributes(before);
        }
    }

    /** Runs the work in one transaction of the project's transaction manager. */
    public <T> T inTransaction(java.util.function.Supplier<T> work) {
        // TransactionTemplate commits when the supplier returns and rolls back if it throws a
        // runtime exception. A Supplier cannot throw checked exceptions.
        return new TransactionTemplate(transactionManager).execute(status -> work.get());
    }

    /** A registered, active customer. */
    public Customer customer() {
        // Nothing is written until saveCustomer. The returned instance is the one callers should
        // use.
        Customer customer = customerService.createCustomer();
        String name = unique("buyer");
        customer.setUsername(name);
        // example.com is a reserved domain, so these addresses never reach a real mailbox.
        customer.setEmailAddress(name + "@example.com");
        customer.setFirstName("Test");
        customer.setLastName(name);
        customer.setRegistered(true);
        return customerService.saveCustomer(customer);
    }

    /** A shipping location with a unique name. */
    public Location location() {
        Location location = locationService.create();
        location.setName(unique("warehouse"));
        location.setFulfillmentType(FulfillmentType.PHYSICAL_SHIP.getType());
        return locationService.save(location);
    }

    /** A product with one sku at the price, its quantity checked, with stock units at a new location. */
    public Sku skuInStock(String price, int stock) {
        return inTransaction(() -> {
            Category category = catalogService.createCategory();
            category.setName(unique("category"));
            category.setUrl("/" + category.getName());
            category = catalogService.saveCategory(category);

            Sku sku = catalogService.createSku();
            sku.setName(unique("item"));
            sku.setRetailPrice(new Money(new BigDecimal(price)));
            sku.setSalePrice(new Money(new BigDecimal(price)));
            // With CHECK_QUANTITY the stock set below is counted, so orders draw on the quantity
            // at the new location.
            sku.setInventoryType(InventoryType.CHECK_QUANTITY);
            sku.setFulfillmentType(FulfillmentType.PHYSICAL_SHIP);
            Product product = em.create(Product.class);
            product.setName(sku.getName());
            product.setUrl("/" + sku.getName());
            product.setCategory(category);
            product.setDefaultSku(sku);
            // Both sides of the product–sku link are set before saving, so each refers to the
            // other once saved.
            sku.setProduct(product);
            product = catalogService.saveProduct(product);

            Inventory inventory = inventoryService.create();
            // The sku is taken from the saved product, not the local variable, because the save
            // may return a different instance.
            inventory.setSku(product.getDefaultSku());
            inventory.setLocation(location());
            inventory.setQuantity(stock);
            inventoryService.save(inventory);
            return product.getDefaultSku();
        });
    }

    /** An order offer taking the amount off the order; it applies only through a code or a customer offer. */
    public Offer orderOffer(String amountOff) {
        return inTransaction(() -> {
            Offer offer = em.create(Offer.class);
            offer.setName(unique("offer"));
            offer.setMarketingMessage(offer.getName() + " off");
            offer.setType(OfferType.ORDER);
            offer.setDiscountType(OfferDiscountType.AMOUNT_OFF);
            offer.setValue(new BigDecimal(amountOff));
            offer.setPriority(1);
            // Combinable, so tests can apply it together with other offers on the same order.
            offer.setCombinableWithOtherOffers(true);
            return offerService.save(offer);
        });
    }

    /** A new unlimited code of a new order offer taking the amount off. */
    public OfferCode offerCode(String amountOff) {
        Offer offer = orderOffer(amountOff);
        return inTransaction(() -> {
            OfferCode code = em.create(OfferCode.class);
            code.setOffer(offer);
            code.setOfferCode(unique("CODE"));
            return offerService.saveOfferCode(code);
        });
    }

    /** A new unlimited code of a new item offer taking the percentage off the first line it meets. */
    public OfferCode itemOfferCode(String percentOff) {
        // The order offer is saved first, then changed here outside any transaction. The changes
        // are persisted only by the save inside the transaction below. The same number is reused
        // as a percentage.
        Offer offer = orderOffer(percentOff);
        offer.setType(OfferType.ORDER_ITEM);
        offer.setDiscountType(OfferDiscountType.PERCENT_OFF);
        offer.setMaxUsesPerOrder(1);
        return inTransaction(() -> {
            OfferCode code = em.create(OfferCode.class);
            code.setOffer(offerService.save(offer));
            code.setOfferCode(unique("CODE"));
            return offerService.saveOfferCode(code);
        });
    }

    /** A new order offer taking the amount off, assigned to the customer through an assignable offer. */
    public CustomerOffer customerOffer(Customer customer, String amountOff) throws Exception {
        Offer offer = orderOffer(amountOff);
        AssignableOffer assignable = inTransaction(() -> {
            AssignableOffer created = em.create(AssignableOffer.class);
            created.setName(offer.getName());
            created.setCode(unique("ASSIGN"));
            // Only an active customer may take this offer, which is why customer() makes a
            // registered one.
            created.setActiveCustomerOnly(true);
            created.setPriority(1);
            created.setOffer(offer);
            return em.save(created, true);
        });
        return assignableOfferService.assignOfferToCustomerById(customer, assignable.getId());
    }

    /** An empty cart of the customer. */
    public Order cart(Customer customer) {
        return orderService.createNewCartForCustomer(customer);
    }

    /** A cart of the customer holding the given quantity of each sku, added through the cart service. */
    public Order cartWith(Customer customer, int quantity, Sku... skus) throws Exception {
        Order cart = cart(customer);
        for (Sku sku : skus) {
            // Each add runs in its own request, as separate shop calls would.
            request(() -> cartService.addCart(customer, new CartOperationForm().withOrderId(cart.getId())
                    .withProductId(sku.getProduct().getId()).withSkuId(sku.getId()).withQuantity(quantity)));
        }
        // The cart is read again because the adds changed it after the local copy was loaded.
        return request(() -> orderService.findOrderById(cart.getId()));
    }

    /**
     * Places the cart: it goes to checkout, the checkout request steps (validation, checkout number,
     * payment gateway) run, the order is paid in full with the payment type, and the checkout
     * processor turns it into a submitted order.
     */
    public CheckoutResponse placeOrder(Order cart, PaymentType paymentType) throws Exception {
        return request(() -> checkout(cart, paymentType));
    }

    protected CheckoutResponse checkout(Order cart, PaymentType paymentType) throws Exception {
        Order order = orderService.findOrderById(cart.getId(), true);
        // The status is set to CHECKOUT before the checkout request steps run.
        order.setStatus(OrderStatusType.CHECKOUT);
        order = orderService.save(order, true);
        CheckoutSeed request = new CheckoutSeed(order, new java.util.HashMap<>());
        request.setPaymentType(paymentType);
        // The steps can replace the order, so it is taken back from the seed before use.
        checkoutRequest.doActivities(request);
        order = request.getOrder();

        OrderPayment payment = orderPaymentService.create();
        payment.setOrder(order);
        payment.setType(paymentType);
        // The gateway type comes from the checkout request steps run above, so those steps must
        // run first.
        payment.setGatewayType(request.getPaymentGatewayRequestDTO().getGatewayType());
        // Amount, origin amount and the transaction below all equal the order total, so the order
        // is paid in full.
        payment.setAmount(order.getTotal());
        payment.setOriginAmount(order.getTotal());
        payment.setReferenceNumber(unique("pay"));
        // the external gateway's answer: the whole amount authorized and captured
        PaymentTransaction transaction = orderPaymentService.createTransaction();
        transaction.setOrderPayment(payment);
        transaction.setType(PaymentTransactionType.AUTHORIZE_AND_CAPTURE);
        transaction.setAmount(order.getTotal());
        transaction.setSuccess(true);
        transaction.setDate(java.time.LocalDateTime.now());
        payment.getTransactions().add(transaction);
        payment = orderPaymentService.save(payment);
        order.getPayments().add(payment);
        order = orderService.save(order, false);
        // performCheckout runs last, on the order that already holds the payment.
        return checkoutService.performCheckout(order, paymentType, null);
    }

    /** A submitted order of a new customer holding one unit of a new sku. */
    public Order placedOrder() throws Exception {
        Customer customer = customer();
        Order cart = cartWith(customer, 1, skuInStock("30.00", 5));
        return placeOrder(cart, PaymentType.CREDIT_CARD).getOrder();
    }

    /**
     * An order of the customer holding one unit of a new sku at the price, placed and taken
     * through the fulfillment processors up to the given steps (e.g. REQUEST, APPROVE, FULFILL).
     */
    public Order fulfilledOrder(Customer customer, String price,
            io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType... steps) throws Exception {
        // Stock is 5 and quantity is 1, so the order never runs short of stock.
        Order order = placeOrder(cartWith(customer, 1, skuInStock(price, 5)), PaymentType.CREDIT_CARD).getOrder();
        // Only the first fulfillment group is taken, and the steps run on that group alone.
        Long fgId = request(() -> orderService.findOrderById(order.getId()).getFulfillmentGroups().get(0).getId());
        for (io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType step : steps) {
            // Steps run in the order given, each in its own request, so each sees what the one
            // before it saved.
            request(() -> fulfillmentService.performFulfillmentProcess(fgId, step));
        }
        return request(() -> orderService.findOrderById(order.getId()));
    }

    @Resource(name = "rcmFulfillmentService")
    protected io.lanrara.core.fulfillment.service.FulfillmentService fulfillmentService;
}
