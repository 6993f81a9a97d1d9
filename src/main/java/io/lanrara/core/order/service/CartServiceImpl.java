/*
 * Spring service that changes a customer's cart orders and turns orders into CartDTO trees for
 * display. The mutating methods (add, update, remove, move) first run validateCart, which checks
 * that the order exists, belongs to the customer, has a status allowed for the process type, and
 * passes the extension handler. They then delegate the change to the cart operation service or
 * extension manager and save the order, wrapping PricingException as CartOperationException.
 * parseCart builds one group per fulfillment group, holds bundle children aside in a cart-wide
 * map, and then places bundles or their children into groups. Named orders, for example a
 * wishlist, become a single-group CartDTO kept in a static LRU cache keyed by version code.
 */
package io.lanrara.core.order.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.AddressUtil;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.core.inventory.domain.dto.InventoryItem;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.service.LocationService;
import io.lanrara.core.location.service.dto.LocationDTO;
import io.lanrara.core.order.dao.CartDao;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.dto.FulfillmentOptionDTO;
import io.lanrara.core.order.service.dto.cart.CartDTO;
import io.lanrara.core.order.service.dto.cart.CartGroupDTO;
import io.lanrara.core.order.service.dto.cart.CartItemDTO;
import io.lanrara.core.order.service.dto.cart.CartOfferDTO;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.dto.cart.ItemMoveResult;
import io.lanrara.core.order.service.dto.cart.MoveCartItemForm;
import io.lanrara.core.order.service.exception.CartOperationException;
import io.lanrara.core.order.service.extension.CartServiceExtensionHandler;
import io.lanrara.core.order.service.extension.CartServiceExtensionManager;
import io.lanrara.core.order.service.type.CartOperationErrorType;
import io.lanrara.core.order.service.type.CartProcessType;
import io.lanrara.core.workflow.OrderWorkflowHelper;
import io.lanrara.core.workflow.state.InventoryActivityState;
import io.lanrara.profile.core.service.CustomerUtil;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.util.EfficientLRUMap;
import org.dalnovan.common.util.TypedPredicate;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.inventory.service.type.InventoryType;
import org.dalnovan.core.offer.domain.OrderItemPriceDetailAdjustment;
import org.dalnovan.core.order.domain.BundleOrderItem;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.NullOrderImpl;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.OrderItemPriceDetail;
import org.dalnovan.core.order.domain.SkuAccessor;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.FulfillmentOptionService;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.Transactional;

/**
 * Apart from the injected collaborators, the only state is the static named-cart cache, which
 * every instance and thread shares.
 */
@Service("rcmCartService")
public class CartServiceImpl implements CartService {

    @Resource(name = "rcmCartOperationService")
    protected CartOperationService cartOperationService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "rcmLocationService")
    protected LocationService locationService;

    @Resource(name = "rcmCartDao")
    protected CartDao cartDao;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Resource(name = "blInventoryService")
    protected ContextualInventoryService inventoryService;

    @Resource(name = "blFulfillmentOptionService")
    protected FulfillmentOptionService fulfillmentOptionService;

    @Resource(name = "rcmCartServiceExtensionManager")
    protected CartServiceExtensionManager extensionManager;

    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;

    /**
     * Keyed by the version code that cartDao returns for a named order. Entries are reused only
     * while CartDTO.isAvailable accepts that code. The map is built with 1000 as its size
     * argument.
     */
    protected static final Map<String, CartDTO> CACHE_NAMED_CARTS = new EfficientLRUMap<>(1000);

    /**
     * Transactional with rollback on CartOperationException. Every failure from inventory
     * cancellation or deletion is rethrown as that type with ERROR_REMOVE_ITEM, so such failures
     * roll back the whole removal.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = CartOperationException.class)
    public void removeAllCartItems(Customer customer, Long orderId) throws CartOperationException {
        // Uses the single-argument lookup, so a missing order fails here with NO_REQUESTED_ORDER
        // before validation runs.
        Order order = orderService.findOrderById(orderId);
        if (order == null) {
            throw new CartOperationException(CartOperationErrorType.NO_REQUESTED_ORDER);
        }
        // Validation comes before any inventory change, so another customer's order or an order in
        // the wrong status is rejected untouched.
        validateCart(CartProcessType.REMOVE_ALL, customer, order, null);

        try {
            // Runs before deleteOrder while the order's fulfillment group items can still be read
            // to build the cancellation request.
            cancelInventoryReserveIfNeeded(order);

            orderService.deleteOrder(order);

        } catch (Exception e) {
            throw new CartOperationException(CartOperationErrorType.ERROR_REMOVE_ITEM);
        }
    }

    /**
     * Does nothing unless the workflow reserves inventory at cart time. Otherwise it groups every
     * fulfillment group item by SKU into one RequestInventoryDTO, adding one InventoryItem per
     * fulfillment group item with that group's location. For example, SKU A split across groups at
     * locations 1 and 2 gives one DTO for A with two items. All of them are cancelled in a single
     * call.
     */
    protected void cancelInventoryReserveIfNeeded(Order order) throws InventoryUnavailableException {
        if (OrderWorkflowHelper.isInventoryReserveCart()) {
            Map<Sku, RequestInventoryDTO> targetInventories = new HashMap<>();
            for (FulfillmentGroupItem fgi : order.getFulfillmentGroupItems()) {
                OrderItem orderItem = fgi.getOrderItem();
                // Expects every order item behind a fulfillment group item to implement
                // SkuAccessor; any other item type fails the cast.
                Sku sku = ((SkuAccessor)orderItem).getSku();
                RequestInventoryDTO dto;
                if (targetInventories.containsKey(sku)) {
                    dto = targetInventories.get(sku);
                } else {
                    dto = new RequestInventoryDTO(sku);
                }//end if
                dto.inventory(new InventoryItem<>(dto)
                        .skuId(sku.getId())
                        .locationId(fgi.getFulfillmentGroup().getLocationId())
                        .fulfillmentGroupItemId(fgi.getId()));

                // Needed for a newly created DTO; putting an existing one again leaves the map
                // unchanged.
                targetInventories.put(sku, dto);
            }

            // The activity state tags the cancellation with a fixed reason and the order it
            // belongs to.
            inventoryService.cancelReserveInventory(targetInventories, new InventoryActivityState<>("REMOVE_ALL_CART_ITEMS", order));
        }
    }

    /**
     * Returns null, without throwing, when the order item id is unknown. Otherwise it validates as
     * REMOVE_ITEM, removes the item and saves the order with the flag true.
     */
    @Override
    public String removeCartItemAndReturnItemName(Customer customer, Long orderItemId) throws CartOperationException {
        OrderItem orderItem = orderItemService.readOrderItemById(orderItemId);
        if (orderItem != null) {
            Order order = orderItem.getOrder();
            // The name is read before removal because the item is gone once removeItem has run.
            String itemName = orderItem.getName();

            validateCart(CartProcessType.REMOVE_ITEM, customer, order, new CartOperationForm().withOrderItemId(orderItemId));
            try {
                // removeItem returns the updated order, which is the one that gets saved.
                order = cartOperationService.removeItem(order.getId(), orderItemId, false);
                orderService.save(order, true);
            } catch (PricingException e) { e.printStackTrace();
                throw new CartOperationException(e.getMessage(), e);
            }
            return itemName;
        }
        return null;
    }

    /**
     * Version codes from cartDao identify cart groups in parseCart and arrangeBundleCartItems, and
     * serve as the named-cart cache key.
     */
    @Override
    public String getCartVersionCode(Long orderId) {
        return cartDao.getCartVersionCode(orderId);
    }

    @Override
    public String getCartFulfillmentGroupVersionCode(Long fgId) {
        return cartDao.getCartFulfillmentGroupVersionCode(fgId);
    }

    /**
     * Each fulfillment group becomes one CartGroupDTO. Bundle arrangement has to wait until every
     * group is parsed, because a bundle's children can sit in different fulfillment groups and
     * only then is it known whether they are mixed.
     */
    @Override
    public CartDTO parseCart(Order order) {
        CartDTO cart = new CartDTO(order.getId(), getCartVersionCode(order.getId()));
        for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
            CartGroupDTO cartGroup = parseCartGroup(cart, fg);
            cart.addCartGroup(cartGroup);
        }

        //bundle item
        arrangeBundleCartItems(cart);
        //end bundle item

        return cart;
    }

    /**
     * Handles each entry in the cart's bundle map. The bundle's retail and sale prices become
     * child totals divided by the bundle quantity. If all children carry the same group version
     * code, the bundle item joins that group and leaves the map. Otherwise each child joins its
     * own group and the bundle stays in the map. For example, bundle quantity 2 with children 4 x
     * 3.00 and 2 x 2.00 gives totals of 16.00 and a price of 8.00 per bundle.
     */
    protected void arrangeBundleCartItems(CartDTO cart) {
        if (MapUtils.isNotEmpty(cart.getBundledCartItems())) {
            // Keys are collected and removed after the loop so the entry set is not modified while
            // it is being iterated.
            List<Long> removalBundledCartItems = new ArrayList<>();
            for (Map.Entry<Long, CartItemDTO> entry : cart.getBundledCartItems().entrySet()) {
                CartItemDTO bundleCartItem = entry.getValue();
                List<CartItemDTO> childOrderItems = bundleCartItem.getChildOrderItems();

                // Bundle prices are the sums of the child prices times the child quantities, per
                // bundle, for example children of 2 x 3.00 and 1 x 2.00 give a bundle price of
                // 8.00, replacing the bundle item's own prices.
                Money retailPriceTotal = new Money();
                Money salePriceTotal = new Money();
                // Groups are compared by version code rather than object identity.
                boolean mixedCartGroup = false;
                CartGroupDTO cartGroup = null;
                for (CartItemDTO item : childOrderItems) {
                    retailPriceTotal = retailPriceTotal.add(item.getRetailPrice().multiply(item.getQuantity()));
                    salePriceTotal = salePriceTotal.add(item.getSalePrice().multiply(item.getQuantity()));
                    if (cartGroup == null) {
                        cartGroup = item.getCartGroup();
                    } else {
                        if (!cartGroup.getVersionCode().equals(item.getCartGroup().getVersionCode())) {
                            mixedCartGroup = true;
                        } //end if
                    }
                }
                // Divides by the bundle order item's quantity, which parseCartItem copied from the
                // order item.
                bundleCartItem.setRetailPrice(retailPriceTotal.divide(bundleCartItem.getQuantity()));
                bundleCartItem.setSalePrice(salePriceTotal.divide(bundleCartItem.getQuantity()));

                // Every cart group whose version code equals the children's code receives the
                // bundle item.
                if (!mixedCartGroup) {
                    for (CartGroupDTO group : cart.getCartGroups()) {
                        if (group.getVersionCode().equals(cartGroup.getVersionCode())) {
                            group.addItem(bundleCartItem);
                        }
                    }
                    removalBundledCartItems.add(entry.getKey());
                } else {
                    // parseCartGroup held these children back from their groups and tagged each
                    // with its group, so here they are added one by one.
                    for (CartItemDTO item : childOrderItems) {
                        item.getCartGroup().addItem(item);
                    }
                }
            }
            // Only bundles placed whole in a group are removed; bundles with mixed-group children
            // stay in the map.
            if (CollectionUtils.isNotEmpty(removalBundledCartItems)) {
                for (Long bundleOrderItemId : removalBundledCartItems) {
                    cart.getBundledCartItems().remove(bundleOrderItemId);
                }
            }
        }
    }

    /**
     * A CartDTO with no order id, no version code and no groups.
     */
    @Override
    public CartDTO getNullCart() {
        return new CartDTO(null, null);
    }

    /**
     * Looks up the order with getOrderByOrderId and validates it as ADD. When the form names an
     * existing order item, the call becomes a replace: that item is removed and saved, then the
     * form is added as a new item. For example, item 7 with quantity 3 and a form quantity of 0 is
     * removed and re-added with quantity 3. An unknown item id is ignored and the call becomes a
     * plain add.
     */
    @Override
    public Order addCart(Customer customer, CartOperationForm cartOperation) throws CartOperationException {
        Order cart = getOrderByOrderId(cartOperation.getOrderId());
        validateCart(CartProcessType.ADD, customer, cart, cartOperation);
        if (cartOperation.getOrderItemId() != null) {
            OrderItem orderItem = orderItemService.readOrderItemById(cartOperation.getOrderItemId());
            if (orderItem != null) {
                // A form quantity that NumberUtil.getInteger reads as 0 takes the replaced item's
                // quantity.
                if (NumberUtil.getInteger(cartOperation.getQuantity()) == 0) {
                    cartOperation.setQuantity(orderItem.getQuantity());
                }
                // Clearing the id makes addCartItem create a new item instead of targeting the
                // removed one.
                cartOperation.setOrderItemId(null);
                cart = cartOperationService.removeItem(cart.getId(), orderItem.getId(), false);
                try {
                    cart = orderService.save(cart, true);
                } catch (PricingException e) {
                    throw new CartOperationException(e.getMessage(), e);
                }
            }
        }
        // Takes the id from the order returned by the removal and save, so the add works on the
        // current order.
        cart = cartOperationService.addCartItem(cart.getId(), cartOperation, false);
        try {
            orderService.save(cart, true);

        } catch (PricingException e) {
            throw new CartOperationException(e.getMessage(), e);
        }

        return cart;
    }

    /**
     * Updates an item in place. If the order cannot be found, or the lookup yields a
     * NullOrderImpl, it falls back to addCart.
     */
    @Override
    public Order updateCart(Customer customer, CartOperationForm cartOperation) throws CartOperationException {
        Order cart;
        try {
            cart = getOrderByOrderId(cartOperation.getOrderId());
        } catch (CartOperationException e) {
            cart = null;
        } //end try
        // addCart repeats the same lookup, so an id with no order still ends in
        // NO_REQUESTED_ORDER, thrown from there.
        if (cart == null || cart instanceof NullOrderImpl) {
            cart = addCart(customer, cartOperation);
        } else {
            validateCart(CartProcessType.UPDATE, customer, cart, cartOperation);
            cart = cartOperationService.updateCartItem(cart.getId(), cartOperation);
            try {
                // Saved with the flag false, unlike the add and remove paths, which pass true.
                orderService.save(cart, false);
            } catch (PricingException e) {
                throw new CartOperationException(e.getMessage(), e);
            }
        }

        return cart;
    }

    /**
     * Checks that the form, the order item and the order all exist, then validates as MOVE_ITEM.
     * The form passed to validation carries the item id and the target fulfillment type. The move
     * itself is done only by the extension handler. A NOT_HANDLED result becomes
     * NO_MOVED_ORDER_ITEM. No save happens here.
     */
    @Override
    public ItemMoveResult moveOrderItem(Customer customer, MoveCartItemForm moveCartItemForm) throws CartOperationException {
        if (moveCartItemForm == null) {
            throw new CartOperationException(CartOperationErrorType.NO_REQUEST);
        }
        OrderItem orderItem = orderItemService.readOrderItemById(moveCartItemForm.getOrderItemId());
        if (orderItem == null) {
            throw new CartOperationException(CartOperationErrorType.NO_MATCHED_ORDER_ITEM);
        }
        Order cart = getOrderByOrderId(moveCartItemForm.getOrderId());
        validateCart(CartProcessType.MOVE_ITEM, customer, cart,
                new CartOperationForm().withOrderItemId(moveCartItemForm.getOrderItemId())
                        .withFulfillmentType(moveCartItemForm.getFulfillmentType()));

        // The cast assumes the extension manager's proxy implements CartServiceExtensionHandler.
        ExtensionResultStatusType status = ((CartServiceExtensionHandler)extensionManager.getProxy()).moveOrderItem(cart.getId(), moveCartItemForm);
        if (status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            throw new CartOperationException(CartOperationErrorType.NO_MOVED_ORDER_ITEM);
        }
        return new ItemMoveResult(orderItem.getName(), moveCartItemForm.getFulfillmentType());
    }

    /**
     * Copies items from the customer's named order into the target cart. The named order must
     * exist with NAMED status, or NO_REQUESTED_ORDER is thrown, and it must have items, or
     * NO_MATCHED_ORDER_ITEM is thrown. Each top-level item is rebuilt into a CartOperationForm and
     * added, and the cart is saved once at the end.
     */
    @Override
    public Order moveNamedOrderItemsToCart(Customer customer, String orderName, CartOperationForm cartOperation) throws CartOperationException {
        // No null check here; a missing target order is rejected by validateCart as
        // NO_REQUESTED_ORDER.
        Order cart = orderService.findOrderById(cartOperation.getOrderId());
        Order namedCart = orderService.findNamedOrderForCustomer(orderName, customer);
        if (namedCart != null && namedCart.getStatus().equals(OrderStatusType.NAMED)) {
            if (CollectionUtils.isEmpty(namedCart.getOrderItems())) {
                throw new CartOperationException(CartOperationErrorType.NO_MATCHED_ORDER_ITEM);
            }
            validateCart(CartProcessType.MOVE_ALL, customer, cart, cartOperation);

            List<OrderItem> items = new ArrayList<>(namedCart.getOrderItems());
            //bundle item 제외...
            CollectionUtils.filter(items, new TypedPredicate<OrderItem>() {
                @Override
                public boolean eval(OrderItem orderItem) {
                    // Keeps only items without a parent, so a bundle is re-added once as a whole
                    // and its children are not added separately.
                    return orderItem.getParentOrderItem() == null;
                }
            });
            // Each add returns the updated order, whose id the next add uses.
            for (OrderItem item : items) {
                CartOperationForm orderItemRequest = orderItemService.buildOrderItemRequestDTOFromOrderItem(item);
                cart = cartOperationService.addCartItem(cart.getId(), orderItemRequest, false);
            }
            try {
                return orderService.save(cart, true);
            } catch (PricingException e) {
                throw new CartOperationException(CartOperationErrorType.ERROR_MOVE_ITEM, e.getCause());
            }
        }
        throw new CartOperationException(CartOperationErrorType.NO_REQUESTED_ORDER);
    }

    /**
     * The checks run in a fixed order: existence, ownership, status, then the extension handler.
     * The extension validation therefore sees only orders that passed the built-in checks. The
     * form can be null, as it is for REMOVE_ALL.
     */
    protected void validateCart(CartProcessType cartProcessType, Customer customer, Order order, CartOperationForm form) throws CartOperationException {
        if (order == null) {
            throw new CartOperationException(CartOperationErrorType.NO_REQUESTED_ORDER);
        }
        // Compares with the order's customer equals method, so a null customer argument fails as
        // NOT_MATCHED_CUSTOMER under the Object.equals contract.
        if (!order.getCustomer().equals(customer)) {
            throw new CartOperationException(CartOperationErrorType.NOT_MATCHED_CUSTOMER);
        }
        // Each CartProcessType decides which order statuses it accepts.
        if (!cartProcessType.isValidStatus(order.getStatus())) {
            throw new CartOperationException(CartOperationErrorType.CART_STATUS_NOT_IN_PROCESS);
        }
        ((CartServiceExtensionHandler)extensionManager.getProxy()).validateCartProcess(cartProcessType, order, form);
    }

    /**
     * Lists the locations that report pickup inventory for the item's valid SKU. An empty
     * availability map, or a SKU without inventory entries, gives an empty list, not an error.
     */
    @Override
    public List<LocationDTO> getMovablePickupLocations(Long orderItemId) throws CartOperationException {
        OrderItem orderItem = orderItemService.readOrderItemById(orderItemId);
        if (orderItem == null) {
            throw new CartOperationException(CartOperationErrorType.NO_MATCHED_ORDER_ITEM);
        }
        Sku sku = orderItemService.getValidSkuFromOrderItem(orderItem);

        // The activity state has an empty name and no payload; only its pickup fulfillment type
        // narrows the query.
        Map<Sku, RequestInventoryDTO> inventories = inventoryService.retrieveQuantitiesAvailable(CollectionUtil.list(sku), new InventoryActivityState("", null).fulfillmentType(FulfillmentType.PHYSICAL_PICKUP));
        List<LocationDTO> locations = new ArrayList<>();
        if (MapUtils.isEmpty(inventories)) {
            return locations;
        }
        RequestInventoryDTO inventory = inventories.get(sku);
        if (CollectionUtils.isEmpty(inventory.getInventories())) {
            return locations;
        }
        // One LocationDTO is built per inventory item, in the order returned.
        for (InventoryItem item : inventory.getInventories()) {
            LocationDTO location = locationService.parseLocationDTO(item.getLocationId());
            locations.add(location);
        }
        return locations;
    }

    /**
     * Changes the given DTO in place and returns it. For each cart group it reloads the
     * fulfillment group, then recomputes each item's basic availability and whether its quantity
     * can be ordered at that group's location.
     */
    @Override
    public CartDTO refreshInventories(CartDTO cartDTO) {
        for (CartGroupDTO group : cartDTO.getCartGroups()) {
            FulfillmentGroup fg = fulfillmentGroupService.findFulfillmentGroupById(group.getFulfillmentGroupId());
            for (CartItemDTO item : group.getItems()) {
                Sku sku = catalogService.findSkuById(item.getSkuId());
                item.setAvailable(inventoryService.checkBasicAvailability(sku));
                item.setAbleOrder(getAbleOrderForSku(fg, sku, item.getQuantity()));
            }
        }
        return cartDTO;
    }

    /**
     * A null group, or a group with a shipping override, yields an empty list. Otherwise the
     * options come from the location service for the group's type and location.
     */
    @Override
    public List<FulfillmentOptionDTO> getCapableFulfillmentOptions(FulfillmentGroup fg) {
        if (fg == null || fg.getShippingOverride()) {
            return new ArrayList<>();
        }

        //shipping option...
        return locationService.getCapableFulfillmentOptions(fg.getType(), fg.getLocationId());
    }

    /**
     * Returns an empty CALCULATOR order for the customer. If none exists, one is created. An
     * existing one with no items is reused as is. One with items is deleted through
     * removeAllCartItems and replaced by a new one.
     */
    @Transactional("rcmTransactionManager")
    @Override
    public PlacedOrder findCalculatorCart(Customer customer) throws PricingException {
        List<Order> orders = orderService.findOrdersForCustomer(customer, OrderStatusType.CALCULATOR);
        PlacedOrder calculator;
        if (CollectionUtils.isEmpty(orders)) {
            calculator = createCalculatorCart(customer);
        } else {
            // With several calculator orders, only the first in the list is used.
            calculator = (PlacedOrder) orders.get(0);
            if (calculator.getOrderItems().size() > 0) {
                try {
                    removeAllCartItems(customer, calculator.getId());
                } catch (CartOperationException e) {
                    // A failed removal is printed and ignored; a new calculator order is still
                    // created.
                    e.printStackTrace();
                }
                calculator = createCalculatorCart(customer);
            }
        }
        return calculator;
    }

    /**
     * Falls back to the current customer from CustomerUtil, and requires an active user. Without a
     * customer, with an inactive one, or when no named order matches, it returns null.
     */
    @Override
    public CartDTO getNamedCartDTO(Customer customer, String name) {
        if (customer == null) {
            customer = CustomerUtil.getCustomer();
        }
        if (customer != null && customer.isActiveUser()) {
            // A null name means the named order called "wishlist".
            if (name == null) {
                name = "wishlist";
            }
            Order namedOrder = orderService.findNamedOrderForCustomer(name, customer);
            if (namedOrder == null) {
                return null;
            }

            return getNamedCartDTO(namedOrder);
        }
        return null;
    }

    /**
     * Orders without NAMED status give null. Callers receive the cached instance itself, so any
     * change they make to it is seen by later callers until the entry is evicted or replaced.
     */
    @Override
    public CartDTO getNamedCartDTO(Order namedCart) {
        if (namedCart != null && namedCart.getStatus().equals(OrderStatusType.NAMED)) {
            String versionCode = getCartVersionCode(namedCart.getId());

            // The version code is read fresh each call. A cached DTO that fails isAvailable for
            // that code is evicted and rebuilt.
            if (CACHE_NAMED_CARTS.containsKey(versionCode)) {
                CartDTO dto = CACHE_NAMED_CARTS.get(versionCode);
                if (dto.isAvailable(versionCode)) {
                    return dto;
                } else {
                    CACHE_NAMED_CARTS.remove(versionCode);
                }
            }

            // Named carts get no version code, an empty ErrorDTO, and one group holding every
            // order item as parsed by parseCartItem. There is no fulfillment group split and no
            // bundle arrangement.
            CartDTO result = new CartDTO(namedCart.getId(), null).withError(new ErrorDTO());
            CartGroupDTO cartGroup = new CartGroupDTO(result);
            for (OrderItem orderItem : namedCart.getOrderItems()) {
                cartGroup.addItem(parseCartItem(orderItem));
            }
            result.addCartGroup(cartGroup);

            // Stored under the version code read at the start of this call.
            CACHE_NAMED_CARTS.put(versionCode, result);

            return result;
        }
        return null;
    }

    /**
     * The order is created, marked CALCULATOR, given the customer, then saved with the flag false.
     * The saved instance, cast to PlacedOrder, is returned.
     */
    protected PlacedOrder createCalculatorCart(Customer customer) throws PricingException {
        PlacedOrder calculator = orderService.createCalculatorCart();
        calculator.setStatus(OrderStatusType.CALCULATOR);
        calculator.setCustomer(customer);
        calculator = (PlacedOrder) orderService.save(calculator, false);
        return calculator;
    }

    /**
     * Uses the two-argument lookup with true. A null result becomes NO_REQUESTED_ORDER, while a
     * NullOrderImpl is returned as is.
     */
    protected Order getOrderByOrderId(Long orderId) throws CartOperationException {
        Order order = orderService.findOrderById(orderId, true);
        if (order == null) {
            throw new CartOperationException(CartOperationErrorType.NO_REQUESTED_ORDER);
        }
        return order;
    }

    /**
     * The group header takes its totals and version code from the fulfillment group. A pickup
     * location id takes precedence and adds the location's name. Otherwise the group's own
     * location id and, when present, its address are used. Each fulfillment group item becomes a
     * cart item, except bundle children, which go to the cart-wide bundle map.
     */
    protected CartGroupDTO parseCartGroup(CartDTO cartDTO, FulfillmentGroup fg) {
        String versionCode = getCartFulfillmentGroupVersionCode(fg.getId());
        CartGroupDTO cartGroup = new CartGroupDTO(cartDTO, versionCode, fg.getId(), fg.getType(), fg.getTotal(), fg.getTotalItemAmount(),
                fg.getFulfillmentPrice());
        if (fg.getPickupLocationId() != null) {
            Location location = locationService.findLocationById(fg.getPickupLocationId());
            cartGroup.withLocationId(fg.getPickupLocationId())
                    .withLocationName(location.getName());
        } else {
            cartGroup.withLocationId(fg.getLocationId())
                    .withAddress(fg.getAddress() != null ? AddressUtil.getAddressDTO(fg.getAddress()) : null);
        }

        Map<Long, CartItemDTO> bundledItems = new HashMap<>();
        // One cart item is built per fulfillment group item. An order item split over two groups
        // therefore appears once in each, with that group's quantity.
        for (FulfillmentGroupItem item : fg.getFulfillmentGroupItems()) {
            OrderItem orderItem = item.getOrderItem();
            CartItemDTO cartItem = parseCartItem(orderItem);
            cartItem.setQuantity(item.getQuantity());
            cartItem.setRetailPrice(item.getRetailPrice());
            cartItem.setSalePrice(item.getSalePrice());
            cartItem.setFulfillmentType(fg.getType());
            cartItem.setTotalAmount(item.getTotalItemAmount());
            // Quantity and prices come from the fulfillment group item, not the order item, so
            // they reflect that group's share of the item.
            cartItem.setDiscounted(!item.getRetailPrice().equals(item.getSalePrice()));
            // For example, retail 10.00 and sale 7.50 give the 2.50 difference as a percentage of
            // 10.00, rounded to two places half-even.
            cartItem.setDiscountRate(item.getRetailPrice().subtract(item.getSalePrice()).getPercentage(item.getRetailPrice(), 2, RoundingMode.HALF_EVEN));
            List<CartOfferDTO> itemOffers = new ArrayList<>();
            // Offers come from the order item's price details, not from the group item. Each
            // adjustment becomes one offer carrying its detail's quantity, and null collections
            // are treated as empty.
            for (OrderItemPriceDetail itemPriceDetail : CollectionUtils.emptyIfNull(orderItem.getOrderItemPriceDetails())) {
                int quantity = itemPriceDetail.getQuantity();
                for (OrderItemPriceDetailAdjustment adjustment : CollectionUtils.emptyIfNull(itemPriceDetail.getOrderItemPriceDetailAdjustments())) {
                    CartOfferDTO cartOffer = new CartOfferDTO(adjustment.getOffer().getId(), null, adjustment.getReason(), adjustment.getOffer().getType(),
                            quantity, adjustment.getValue());
                    itemOffers.add(cartOffer);
                }
            }
            cartItem.setItemCartOffers(itemOffers);
            // Availability and orderability are checked for the group item's quantity, not the
            // order item's total.
            Sku sku = orderItemService.getValidSkuFromOrderItem(orderItem);
            cartItem.setAvailable(inventoryService.checkBasicAvailability(sku));
            boolean ableOrder = getAbleOrderForSku(fg, sku, cartItem.getQuantity());
            cartItem.setAbleOrder(ableOrder);


            // The cast assumes a bundle child is a DiscreteOrderItem.
            if (orderItem.isBundleChildOrderItem()) {
                BundleOrderItem bundleOrderItem = ((DiscreteOrderItem) orderItem).getBundleOrderItem();
                CartItemDTO bundleCartItem;
                // The map lives on the cart, not the group, so children from different fulfillment
                // groups gather under the same bundle entry keyed by the bundle order item id.
                if (cartGroup.getCart().getBundledCartItems().containsKey(bundleOrderItem.getId())) {
                    bundleCartItem = cartGroup.getCart().getBundledCartItems().get(bundleOrderItem.getId());
                } else {
                    bundleCartItem = parseCartItem(bundleOrderItem);
                    cartGroup.getCart().getBundledCartItems().put(bundleOrderItem.getId(), bundleCartItem);

                    // These flags are set once from the bundle order item's own prices.
                    // arrangeBundleCartItems later replaces the prices but does not change these
                    // flags.
                    bundleCartItem.setDiscounted(!bundleCartItem.getRetailPrice().equals(bundleCartItem.getSalePrice()));
                    bundleCartItem.setDiscountRate(
                            bundleCartItem.getRetailPrice()
                                    .subtract(bundleCartItem.getSalePrice())
                                    .getPercentage(bundleCartItem.getRetailPrice(), 2, RoundingMode.HALF_EVEN)
                    );
                }
                // The child is tagged with its group but not added to it; arrangeBundleCartItems
                // decides where it ends up.
                bundleCartItem.addChildOrderItem(cartItem);
                cartItem.setCartGroup(cartGroup);
            } else {
                cartGroup.addItem(cartItem);
            }
        } //end for

        return cartGroup;
    }

    /**
     * Fills a cart item from the order item and its valid product and SKU. Quantity and prices
     * come from the order item; parseCartGroup overwrites them with group values. The order item
     * must have a category and the SKU a restriction, since both are read without null checks.
     */
    @Override
    public CartItemDTO parseCartItem(OrderItem orderItem) {
        CartItemDTO cartItem = new CartItemDTO();
        Product product = orderItemService.getValidProductFromOrderItem(orderItem);
        Sku sku = orderItemService.getValidSkuFromOrderItem(orderItem);
        Category category = orderItem.getCategory();
        String skuOptionValue = null;
        // Only discrete items expose a SKU option value; other items leave it null.
        if (orderItem instanceof DiscreteOrderItem) {
            skuOptionValue = ((SkuAccessor) orderItem).getSkuOptionValue();
        }
        cartItem.setOrderItemId(orderItem.getId());
        cartItem.setAssetUrl(sku.getPrimaryAssetUrl());
        // A SKU that allows pickup or ship offers both types, keyed by type string, and leaves the
        // item's fulfillment type unset for the caller to fill. Any other SKU fixes the type
        // directly.
        if (EnumTypeUtil.equals(FulfillmentType.PHYSICAL_PICKUP_OR_SHIP, sku.getFulfillmentType())) {
            Map<String, FulfillmentType> availableFulfillmentTypes = new HashMap<>();
            availableFulfillmentTypes.put(FulfillmentType.PHYSICAL_SHIP.getType(), FulfillmentType.PHYSICAL_SHIP);
            availableFulfillmentTypes.put(FulfillmentType.PHYSICAL_PICKUP.getType(), FulfillmentType.PHYSICAL_PICKUP);
            cartItem.setAvailableFulfillmentTypes(availableFulfillmentTypes);
        } else {
            cartItem.setFulfillmentType(sku.getFulfillmentType());
        }
        cartItem.setBreadcrumb(category.getFullBreadcrumb());
        cartItem.setCategoryId(category.getId());
        cartItem.setItemAttributes(orderItem.getOrderItemAttributeValues());
        cartItem.setName(orderItem.getName());
        cartItem.setProductId(product.getId());
        cartItem.setProductUrl(product.getUrl());
        cartItem.setQuantity(orderItem.getQuantity());
        // The SKU restriction's maximum order quantity, converted with NumberUtil.getInteger.
        cartItem.setRestrictQuantity(NumberUtil.getInteger(sku.getSkuRestriction().getMaxOrderQuantity()));
        cartItem.setRetailPrice(orderItem.getRetailPrice());
        cartItem.setSalePrice(orderItem.getSalePrice());
        cartItem.setSkuId(sku.getId());
        cartItem.setSkuOptionValue(skuOptionValue);
        cartItem.setLastUpdatedAt(orderItem.getLastUpdated());
        return cartItem;
    }

    /**
     * Asks the inventory service whether the quantity of the SKU is available. The request carries
     * the SKU's fulfillment type and, when the group has a location, the group's location id.
     */
    private boolean getAbleOrderForSku(FulfillmentGroup fg, Sku sku, int quantity) {
        InventoryType inventoryType = sku.getInventoryType();
        if (inventoryType == null) {
            inventoryType = InventoryType.UNAVAILABLE;
        }
        //orderItem으로 변환
        CartOperationForm itemRequest = new CartOperationForm()
                .withFulfillmentType(sku.getFulfillmentType());
        // Without a Location on the group, the request has no location id.
        if (fg.getLocation() != null) {
            itemRequest.setLocationId(fg.getLocationId());
        }
        // The activity state carries the request form as its payload under the name
        // "CheckInventory".
        InventoryActivityState<Order> context = new InventoryActivityState<>("CheckInventory", itemRequest);
        return inventoryService.isAvailable(sku, quantity, context);
    }

}
