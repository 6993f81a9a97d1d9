/*
 * Carries out shopping-cart changes for an order (adding, updating, re-optioning and removing
 * items) by loading the order by id, wrapping it with the submitted form in an
 * OrderOperationRequest, and running the matching injected Processor workflow. Each public
 * operation reads the updated order back from the workflow context's seed data and copies the
 * context's activity messages onto it. Workflow failures are turned into CartOperationException,
 * which the transaction settings name for rollback. Before an add, like-item merging can redirect
 * the request to the update workflow when an existing top-level item matches by sku, or by product
 * and attributes, inside a compatible fulfillment group. Sku resolution walks product options,
 * validates them, and falls back to a sku id or the product's default sku.
 */
package io.lanrara.core.order.service;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.exception.CartOperationException;
import io.lanrara.core.order.service.type.CartOperationErrorType;
import io.lanrara.core.workflow.cart.OrderOperationRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.util.BLCSystemProperty;
import org.dalnovan.common.workflow.ActivityMessageDTO;
import org.dalnovan.common.workflow.ActivityMessages;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.Processor;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductOption;
import org.dalnovan.core.catalog.domain.ProductOptionValue;
import org.dalnovan.core.catalog.domain.ProductOptionXref;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuProductOptionValueXref;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.catalog.service.type.ProductOptionValidationStrategyType;
import org.dalnovan.core.order.domain.BundleOrderItem;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.OrderItemAttribute;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.ProductOptionValidationService;
import org.dalnovan.core.order.service.exception.ProductOptionValidationException;
import org.dalnovan.core.order.service.exception.RequiredAttributeNotProvidedException;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.service.type.MessagePositionType;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmCartOperationService")
public class CartOperationServiceImpl implements CartOperationService {
    /**
     * Each Processor runs its chain of activities over an OrderOperationRequest seed, and the
     * public methods here read the resulting order back from that context's seed data.
     */
    @Resource(name = "addCartItem")
    protected Processor addItemWorkflow;

    @Resource(name = "updateProductOptionsForItem")
    private Processor updateProductOptionsForItemWorkflow;

    @Resource(name = "updateCartItem")
    protected Processor updateItemWorkflow;

    @Resource(name = "removeCartItem")
    protected Processor removeItemWorkflow;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    /**
     * Falls back to true when the property is not configured; consulted only when the runtime
     * override below is still null.
     */
    @Value("${platform.config.core.cart.automatically.merge.like.items:true}")
    protected Boolean configAutomaticallyMergeLikeItems;

    /**
     * Stays null until setAutomaticallyMergeLikeItems is called; once set, it takes precedence
     * over both the system property and the injected configuration value.
     */
    protected Boolean automaticallyMergeLikeItems;

    @Resource(name = "blProductOptionValidationService")
    protected ProductOptionValidationService productOptionValidationService;

    /**
     * When true, determineSku skips option-based matching and resolves the sku only from the given
     * id or the product's default sku.
     */
    @Value("${solr.index.use.sku:false}")
    protected boolean useSku;

    /**
     * <p>
     * <b>Must retrieve order from DB</b>
     * </p>
     * {@inheritDoc}
     */
    @Override
    @Transactional(value = "rcmTransactionManager",
            rollbackFor = { CartOperationException.class })
    public Order addCartItem(Long orderId,
                             CartOperationForm cartOperation,
                             boolean priceOrder) throws CartOperationException {
        // Clearing both overrides before delegating means callers of this entry point can never
        // carry a retail or sale price override into the add workflow.
        cartOperation.setOverrideRetailPrice(null);
        cartOperation.setOverrideSalePrice(null);
        return addCartItemWithPriceOverride(orderId,
                cartOperation,
                priceOrder);
    }

    /**
     * <p>
     * <b>Must retrieve order from DB</b>
     * </p>
     * {@inheritDoc}
     */
    @Override
    @Transactional(value = "rcmTransactionManager",
            rollbackFor = { CartOperationException.class })
    public Order addCartItemWithPriceOverride(Long orderId,
                                              CartOperationForm cartOperation,
                                              boolean priceOrder) throws CartOperationException {
        // The order is loaded once here and handed to the first workflow run; later steps work on
        // the order carried in the workflow's seed data.
        Order order = orderService.findOrderById(orderId);
        // When merging is enabled and a like item already exists, the add becomes an update of
        // that item, so no second line with the same sku, or the same product and attributes, is
        // created.
        if (getAutomaticallyMergeLikeItems()) {
            OrderItem item = findMatchingItem(order,
                    cartOperation);
            if (item != null) {
                // Pointing the form at the found item is what lets the update workflow act on it;
                // the update path always prices the order and does not process child order items
                // here.
                cartOperation.setOrderItemId(item.getId());
                return updateCartItem(orderId,
                        cartOperation);
            }
        }
        try {
            // Only the last of the parent-plus-children runs should price the order. With
            // priceOrder true and two children this is 3, so runs 1 and 2 skip pricing and run 3
            // prices; with priceOrder false it is -1, which the counter starting at 1 never
            // reaches, so no run prices.
            int numAdditionRequests = (priceOrder ? 1 + cartOperation.getChildOrderItems().size() :
                    -1);
            // The parent item is addition 1, so a form without children prices on this first run
            // when priceOrder is true.
            int currentAddition = 1;
            OrderOperationRequest cartOpRequest =
                    new OrderOperationRequest(order,
                            cartOperation,
                            (currentAddition == numAdditionRequests));
            ProcessContext<OrderOperationRequest> context = addItemWorkflow.doActivities(
                    cartOpRequest);
            // Messages from the parent run and every child run are gathered into one list so none
            // are lost between workflow runs.
            List<ActivityMessageDTO> orderMessages = new ArrayList<ActivityMessageDTO>();
            orderMessages.addAll(((ActivityMessages) context).getActivityMessages());
            if (CollectionUtils.isNotEmpty(cartOperation.getChildOrderItems())) {
                for (CartOperationForm childRequest : cartOperation.getChildOrderItems()) {
                    // Each child is linked to the order item that the parent's workflow run
                    // recorded on its request, so the parent must be added before any child.
                    childRequest.setParentOrderItemId(
                            ((OrderOperationRequest) context.getSeedData()).getOrderItem()
                                    .getId());
                    ++currentAddition;
                    OrderOperationRequest childCartOpRequest =
                            new OrderOperationRequest(((OrderOperationRequest) context.getSeedData()).getOrder(),
                                    childRequest,
                                    (currentAddition == numAdditionRequests));
                    ProcessContext<OrderOperationRequest> childContext = addItemWorkflow.doActivities(
                            childCartOpRequest);
                    orderMessages.addAll(((ActivityMessages) childContext).getActivityMessages());
                }
            }
            ((OrderOperationRequest) context.getSeedData()).getOrder()
                    .setActivityMessages(orderMessages);
            return ((OrderOperationRequest) context.getSeedData()).getOrder();
        } catch (WorkflowException e) {
            // Causes are checked in this order: a workflow error type wins, then a
            // CartOperationException is rethrown unchanged, then typed and inventory errors are
            // translated, and anything else is wrapped with its root cause.
            if (e.getWorkflowErrorType() != null) {
                throw new CartOperationException(e.getWorkflowErrorType()
                        .getTranslatedType(),
                        e.getCause());
            } else if (e.getCause() instanceof CartOperationException) {
                throw (CartOperationException) e.getCause();
            } else if (e.getCause() instanceof ErrorTypeException) {
                ErrorTypeException exception = (ErrorTypeException) e.getCause();
                throw new CartOperationException(exception.getMessage(),
                        exception.getError());
            } else if (e.getCause() instanceof InventoryUnavailableException) {
                InventoryUnavailableException cause = (InventoryUnavailableException) e.getCause();
                // A missing or false flag counts as not unavailable, so the error reports too
                // little quantity rather than an unavailable sku.
                Boolean unavailable = BooleanUtils.toBoolean(cause.getUnavailable());
                if (unavailable) {
                    throw new CartOperationException(CartOperationErrorType.UNAVAILABLE_SKU);
                }
                throw new CartOperationException(CartOperationErrorType.NOT_ENOUGH_ITEM_QUANTITY.getTranslatedType(),
                        e.getCause());
            }
            // Any other workflow failure keeps the workflow's message but takes the cause found by
            // getCartOperationExceptionRootCause.
            throw new CartOperationException(e.getMessage(),
                    getCartOperationExceptionRootCause(e));
        }
    }

    /**
     * <p>
     * <b>Must retrieve order from DB</b>
     * </p>
     * {@inheritDoc}
     */
    @Override
    @Transactional(value = "rcmTransactionManager",
            rollbackFor = { CartOperationException.class })
    public Order updateCartItem(Long id, CartOperationForm cartOperation)
            throws CartOperationException {
        Order order = orderService.findOrderById(id);
        try {
            // Update always asks the workflow to price the order, whatever the caller's needs.
            OrderOperationRequest cartOpRequest = new OrderOperationRequest(order,
                    cartOperation,
                    true);
            // Messages from this run are appended to whatever activity messages the order already
            // holds.
            ProcessContext<OrderOperationRequest> context = updateItemWorkflow.doActivities(
                    cartOpRequest);
            ((OrderOperationRequest) context.getSeedData()).getOrder()
                    .getActivityMessages()
                    .addAll(((ActivityMessages) context).getActivityMessages());
            return ((OrderOperationRequest) context.getSeedData()).getOrder();
        } catch (WorkflowException e) {
            throw new CartOperationException(e.getMessage(),
                    getCartOperationExceptionRootCause(e));
        }
    }

    /**
     * <p>
     * <b>Must retrieve order from DB</b>
     * </p>
     * {@inheritDoc}
     */
    @Override
    @Transactional(value = "rcmTransactionManager",
            rollbackFor = { CartOperationException.class })
    public Order updateProductOptionsForItem(Long orderId,
                                             CartOperationForm cartOperationForm,
                                             boolean priceOrder) throws CartOperationException {
        Order order = orderService.findOrderById(orderId);
        try {
            // Unlike an update, pricing here follows the caller's priceOrder flag.
            OrderOperationRequest cartOpRequest = new OrderOperationRequest(order,
                    cartOperationForm,
                    priceOrder);
            ProcessContext<OrderOperationRequest> context = updateProductOptionsForItemWorkflow.doActivities(
                    cartOpRequest);
            ((OrderOperationRequest) context.getSeedData()).getOrder()
                    .getActivityMessages()
                    .addAll(((ActivityMessages) context).getActivityMessages());
            return ((OrderOperationRequest) context.getSeedData()).getOrder();
        } catch (WorkflowException e) {
            throw new CartOperationException(e.getMessage(),
                    getCartOperationExceptionRootCause(e));
        }
    }

    /**
     * Removes an item together with all its descendants, removing the deepest items first without
     * pricing, and prices, if requested, only on the final removal of the item itself.
     */
    @Override
    @Transactional(value = "rcmTransactionManager",
            rollbackFor = { CartOperationException.class })
    public Order removeItem(Long orderId, Long orderItemId, boolean priceOrder) throws CartOperationException {
        try {
            OrderItem oi = orderItemService.readOrderItemById(orderItemId);
            if (oi == null) {
                // An unknown item id is reported as a cart error without running any workflow.
                throw new CartOperationException(CartOperationErrorType.NO_MATCHED_ORDER_ITEM);
            }

            List<Long> childrenToRemove = new ArrayList<Long>();
            // For a bundle, the descendants of each bundled discrete item are collected; the
            // bundled items themselves are not put in the list.
            if (oi instanceof BundleOrderItem) {
                List<DiscreteOrderItem> bundledItems = ((BundleOrderItem) oi).getDiscreteOrderItems();
                for (DiscreteOrderItem doi : bundledItems) {
                    findAllChildrenToRemove(childrenToRemove, doi);
                }
            } else {
                findAllChildrenToRemove(childrenToRemove, oi);
            }

            // Descendants come before the requested item, and each is removed with pricing off, so
            // the order is priced at most once.
            for (Long childToRemove : childrenToRemove) {
                removeItemInternal(orderId, childToRemove, false);
            }

            return removeItemInternal(orderId, orderItemId, priceOrder);
        } catch (WorkflowException e) {
            // Every workflow failure during removal is reported as a removal error, with the root
            // cause found by getCartOperationExceptionRootCause.
            throw new CartOperationException(CartOperationErrorType.ERROR_REMOVE_ITEM, getCartOperationExceptionRootCause(e));
        }

    }

    /**
     * Attempts to find the matching OrderItem by looking up all order items in
     * all fulfillment groups in the order.
     *
     * @param order the current order
     * @param cartOperation the data that represents the item to add
     * @return the matched order item or null is none is found
     */
    private OrderItem findMatchingItem(Order order, CartOperationForm cartOperation) {
        // Without an order there is nothing to merge into, so the add goes ahead as a new item.
        if (order == null)
            return null;

        if (CollectionUtils.isNotEmpty(order.getFulfillmentGroups())) {
            for (FulfillmentGroup fg : CollectionUtils.emptyIfNull(order.getFulfillmentGroups())) {
                FulfillmentType fulfillmentType = fg.getType();

                // For pickup, a group is a candidate only when its type equals the form's; a group
                // with a pickup location needs the same location id and, if the form gives a date,
                // an equal group date, while a group without a location fits only a form without
                // one.
                if (cartOperation.isPickupProcess()) {
                    boolean candidate = false;

                    if (fulfillmentType != null && fulfillmentType.equals(cartOperation.getFulfillmentType())) {

                        if (fg.getPickupLocationId() != null) {
                            if (cartOperation.getLocationId() != null && fg.getPickupLocationId()
                                    .equals(cartOperation.getLocationId())) {
                                if (cartOperation.getDesignatedDate() != null) {
                                    if (fg.getDesignatedDate() != null) {
                                        candidate = cartOperation.getDesignatedDate()
                                                .compareTo(fg.getDesignatedDate()) == 0;
                                    }
                                } else {
                                    // With a matching location and no requested date, the group's
                                    // own date is not checked.
                                    candidate = true;
                                }
                            }
                        } else {
                            candidate = (cartOperation.getLocationId() == null);
                        }
                    }

                    if (candidate) {
                        // The first candidate group decides the result: its match, or null, is
                        // returned without looking at later groups.
                        return findMatchingItem(cartOperation,
                                fg);
                    }
                } else if (fulfillmentType == null || fulfillmentType.equals(cartOperation.getFulfillmentType())) {

                    // Outside pickup, a group with no date accepts any request, and a dated group
                    // needs an equal requested date; unlike pickup, a miss here moves on to the
                    // next group.
                    if (fg.getDesignatedDate() == null || (cartOperation.getDesignatedDate() != null && fg.getDesignatedDate()
                            .compareTo(cartOperation.getDesignatedDate()) == 0)) {

                        OrderItem orderItem = findMatchingItem(cartOperation,
                                fg);
                        if (orderItem != null) {
                            return orderItem;
                        }
                    }
                }
            }
        } else {
            // Without fulfillment groups, pickup or designated-date requests never merge, since
            // there is no group to check location or date against.
            if (cartOperation.isPickupProcess() || cartOperation.isDesignated())
                return null; // no matches when FGs don't exist and pickup
            // process

            for (OrderItem item : CollectionUtils.emptyIfNull(order.getOrderItems())) {
            }
        }

        return null;
    }

    /**
     * Scans one fulfillment group and returns the first top-level item that matches the form, or
     * null.
     */
    protected OrderItem findMatchingItem(CartOperationForm itemToFind,
                                         FulfillmentGroup fg) {
        //Check for a sku match
        for (FulfillmentGroupItem fgi : fg.getFulfillmentGroupItems()) {
            OrderItem orderItem = fgi.getOrderItem();

            //Child items are skipped; only top-level items are matched.
            if (orderItem.getParentOrderItem() != null) {
                continue;
            }

            OrderItem findOrderItem = findMatchingItem(orderItem,
                    itemToFind);
            if (findOrderItem != null) {
                return findOrderItem;
            }
        }

        return null;
    }

    /**
     * A discrete item is matched directly; a bundle matches only when every one of its discrete
     * items matches a per-item view of the form.
     */
    protected OrderItem findMatchingItem(OrderItem currentItem,
                                         CartOperationForm itemToFind) {
        if (currentItem instanceof DiscreteOrderItem) {
            DiscreteOrderItem discreteItem = (DiscreteOrderItem) currentItem;
            if (itemMatches(discreteItem.getSku(),
                    discreteItem.getProduct(),
                    discreteItem.getOrderItemAttributes(),
                    itemToFind)) {
                return discreteItem;
            }
        } else if (currentItem instanceof BundleOrderItem) {
            BundleOrderItem bundleItem = (BundleOrderItem) currentItem;

            if (CollectionUtils.isNotEmpty(bundleItem.getDiscreteOrderItems())) {
                //This code only matches when the CartOperationForm has an item for every item in the bundle
                int checkItemCnt = 0;
                // The count of matching discrete items must reach this size for the bundle to
                // match, so a single mismatch rejects the whole bundle.
                int discreteOrderItemCnt = bundleItem.getDiscreteOrderItems().size();
                Map<String,String> itemToFindAttribute = itemToFind.getItemAttributes();

                for (DiscreteOrderItem discreteOrderItem : bundleItem.getDiscreteOrderItems()) {
                    // This id forms the prefix of the form's attribute keys for the nested item.
                    Long bundlSkuId = discreteOrderItem.getSkuBundleItem().getId();
                    /*
                    In order to avoid change itemToFind in orginal formal of CartOperationForm,
                    create new form for this recursion to match item attributes of items of nested sku bundle product.
                    Then pass it as parameter to CartOperaion.
                    */
                    CartOperationForm itemToFindBundle = new CartOperationForm()
                            .withProductId(itemToFind.getProductId())
                            .withCategoryId(itemToFind.getCategoryId())
                            .withQuantity(itemToFind.getQuantity())
                            .withChildOrderItems(itemToFind.getChildOrderItems())
                            .withParentOrderItemId(itemToFind.getParentOrderItemId())
                            .withItemAttributes(itemToFind.getItemAttributes())
                            .withOrderItemId(itemToFind.getOrderItemId());

                    /*
                    Sku Bundle item Id + _ + Attribute key will be prefix of item attribute key.
                    With this recuresion, item attribute will become item attribute of product of nested bundle item
                    */
                    Map<String, String> skuBundleAttributes = new HashMap<>();
                    for (Map.Entry<String, OrderItemAttribute> orderItemAttributes : discreteOrderItem.getOrderItemAttributes().entrySet()){
                        // Form keys are "<bundle sku item id>_<attribute name>"; for bundle sku
                        // item 12 and attribute color the key is "12_color", and the copy stores
                        // it back as plain "color".
                        String key = bundlSkuId + "_" + orderItemAttributes.getKey();
                        if (MapUtils.isNotEmpty(itemToFindAttribute) && itemToFindAttribute.containsKey(key)){
                            String value = itemToFindAttribute.get(key);
                            skuBundleAttributes.put(orderItemAttributes.getKey(),value);
                            // Once any prefixed key is found, the copy holds only the unprefixed
                            // attributes and takes the nested item's product id; if none is found
                            // it keeps the original attributes and product id.
                            itemToFindBundle.setItemAttributes(skuBundleAttributes);

                            itemToFindBundle.setProductId(discreteOrderItem.getProduct().getId());
                        }
                    }

                    // Each nested item is compared with its own copy of the form, so the caller's
                    // form is left unchanged.
                    if (itemMatches(discreteOrderItem.getSku(), discreteOrderItem.getProduct(), discreteOrderItem.getOrderItemAttributes(), itemToFindBundle)) {
                        checkItemCnt++;
                    }

                }
                if (checkItemCnt == discreteOrderItemCnt) {
                    return bundleItem;
                }
            } else {
                // A bundle with no discrete items is compared as a single item with no attributes.
                if (itemMatches(bundleItem.getSku(), bundleItem.getProduct(), null, itemToFind)) {
                    return bundleItem;
                }
            }
        }

        return  null;
    }

    /**
     * Determine if an item matches the search criteria cartOperation
     * <p>
     * either the SKU is a match or the productId is a match along with attributes
     *
     * @param item1Sku
     * @param item1Product
     * @param item2
     * @return whether the two items match
     */
    protected boolean itemMatches(Sku item1Sku, Product item1Product, Map<String,OrderItemAttribute> item1Attributes,
                                  CartOperationForm item2) {
        // When both sides carry a sku, the result rests on the sku ids alone and attributes are
        // not compared.
        if (item1Sku != null && item2.getSkuId() != null) {
            return item1Sku.getId().equals(item2.getSkuId());
        }

        // Otherwise a product id match is needed, and then the attributes must match as well.
        if (item1Product != null && item2.getProductId() != null) {
            if (item1Product.getId().equals(item2.getProductId())) {
                return compareAttributes(item1Attributes, item2);
            }

            return false;
        }

        return false;
    }

    protected boolean compareAttributes(Map<String,OrderItemAttribute> item1Attributes, CartOperationForm item2) {
        // Missing maps count as size 0, so two items without attributes match.
        int item1AttributeSize = item1Attributes == null ? 0 : item1Attributes.size();
        int item2AttributeSize = item2.getItemAttributes() == null ? 0 : item2.getItemAttributes().size();
        // A size mismatch rejects early, which with the per-key check below means both sides must
        // hold exactly the same keys.
        if (item1AttributeSize != item2AttributeSize) {
            return false;
        }
        if (item2AttributeSize == 0) {
            return true;
        }

        for (String key : item2.getItemAttributes().keySet()) {
            // Each form value must equal the stored attribute's value; for stored color=red, a
            // form with color=red matches, while a form with only size=M finds no stored size and
            // fails.
            String itemOneValue = item1Attributes.get(key) == null ? null : item1Attributes.get(key).getValue();
            String itemTwoValue = item2.getItemAttributes().get(key);
            if (!itemTwoValue.equals(itemOneValue)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean getAutomaticallyMergeLikeItems() {
        // A value set through the setter wins over the system property.
        if (automaticallyMergeLikeItems != null) {
            return automaticallyMergeLikeItems;
        }
        // Otherwise the result comes from BLCSystemProperty for this key, given the injected
        // configuration value.
        return BLCSystemProperty.resolveBooleanSystemProperty("automatically.merge.like.items",
                configAutomaticallyMergeLikeItems);
    }

    /**
     * Unless skus are indexed directly, first looks for a sku of the product that matches the provided product
     * options. Otherwise falls back to the sku with the given ID, and then to the product's default sku.
     * <p>
     * If the product has additional skus and cannot be sold without options, the default sku is not used and an
     * exception is thrown instead.
     *
     * @param product
     * @param skuId
     * @param attributeValues
     * @return the appropriate sku
     */
    @Override
    public Sku determineSku(Product product,
                            Long skuId,
                            Map<String, String> attributeValues,
                            ActivityMessages messages) {
        // Resolution order is option match, then the sku with the given id, then the product's
        // default sku.
        Sku sku = null;
        if (!useSku) {
            sku = findMatchingSku(product,
                    attributeValues,
                    messages);
        }
        if (sku == null && skuId != null) {
            sku = catalogService.findSkuById(skuId);
        }
        if (sku == null && product != null) {
            // A product that has additional skus and cannot be sold without options may not fall
            // back to its default sku, so the request fails with a missing-attribute error.
            if (product.getAdditionalSkus() != null && product.getAdditionalSkus().size() > 0 &&
                    !product.getCanSellWithoutOptions()) {
                throw new RequiredAttributeNotProvidedException("Unable to find non-default sku matching given options and " +
                        "cannot sell default sku", null);
            }

            // Reached with a null id, or when option matching found nothing; if both the product
            // and the id are null, the result stays null.
            sku = product.getDefaultSku();
        }

        return sku;
    }

    /**
     * Traverses all sku options to find one that matches.
     *
     * @param attributeValues
     * @param product
     * @return a sku that matches the provided product options
     */
    protected Sku findMatchingSku(Product product,
                                  Map<String, String> attributeValues,
                                  ActivityMessages messages) {
        // Only required options used in sku generation feed this map, so optional values never
        // steer which sku is chosen.
        Map<String, String> attributeValuesForSku = new HashMap<String, String>();
        if (product != null && MapUtils.isNotEmpty(attributeValues)) {
            for (ProductOptionXref optionXref : CollectionUtils.emptyIfNull(product.getSortedProductOptionXrefs())) {
                ProductOption productOption = optionXref.getProductOption();
                // Options with no validation strategy, or one ranked at or below ADD_ITEM, are
                // enforced at add time; a missing required value stops the add with an exception.
                if ((productOption.getRequired())
                        && (productOption.getProductOptionValidationStrategyType() == null ||
                        (productOption.getProductOptionValidationStrategyType() != null && productOption.getProductOptionValidationStrategyType().getRank() <= ProductOptionValidationStrategyType.ADD_ITEM.getRank()))
                ) {
                    if (StringUtils.isEmpty(attributeValues.get(productOption.getAttributeName()))) {
                        throw new RequiredAttributeNotProvidedException("Unable to add to product (" + product.getId() + ") " +
                                "cart. Required attribute was not provided: " + productOption.getAttributeName());

                    }

                    if (productOption.getUseInSkuGeneration()) {
                        attributeValuesForSku.put(productOption.getAttributeName(),
                                attributeValues.get(productOption.getAttributeName()));
                    }
                }

                // Required options, and optional ones that were given a value, are validated here,
                // and a failure propagates as an exception.
                if ((productOption.getRequired()
                        || StringUtils.isNotEmpty(attributeValues.get(productOption.getAttributeName())))
                        && (productOption.getProductOptionValidationStrategyType() == null ||
                        (productOption.getProductOptionValidationStrategyType() != null && productOption.getProductOptionValidationStrategyType().getRank() <= ProductOptionValidationStrategyType.ADD_ITEM.getRank()))
                ) {
                    productOptionValidationService.validate(productOption,
                            attributeValues.get(productOption.getAttributeName()));
                }

                // Options ranked after ADD_ITEM are still validated, but a failure becomes an
                // activity message with the option's error code instead of stopping the add.
                if (productOption.getProductOptionValidationStrategyType() != null && productOption.getProductOptionValidationStrategyType().getRank() >
                        ProductOptionValidationStrategyType.ADD_ITEM.getRank()) {
                    try {
                        productOptionValidationService.validate(productOption,
                                attributeValues.get(productOption.getAttributeName()));
                    } catch (ProductOptionValidationException e) {
                        // Without a message holder, such a failure is dropped without a trace.
                        if (messages != null) {
                            ActivityMessageDTO msg = new ActivityMessageDTO(
                                    MessagePositionType.PRODUCT_OPTION.getType(),
                                    1,
                                    e.getMessage());
                            msg.setErrorCode(productOption.getErrorCode());
                            messages.getActivityMessages().add(msg);
                        }
                    }
                }

            }

            // The first sku, in the product's own order, whose option values cover every collected
            // attribute is returned.
            if (product != null && product.getAllSkus() != null) {
                for (Sku sku : product.getAllSkus()) {
                    if (checkSkuForMatch(sku,
                            attributeValuesForSku)) {
                        return sku;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Determines if provided sku matches the provided product option values.
     *
     * @param sku             the sku to check
     * @param attributeValues the attribute that define the required product options
     * @return <b>true</b> if the sku product options match the provided ones, <b>false</b> if a different set or none
     * @see {@link org.dalnovan.core.catalog.domain.ProductOption}, {@link org.dalnovan.core.catalog.domain.Sku}
     */
    protected boolean checkSkuForMatch(Sku sku, Map<String, String> attributeValues) {
        // An empty map never matches, so a product with no required sku-generating options
        // resolves no sku here.
        if (attributeValues == null || attributeValues.size() == 0) {
            return false;
        }

        // Every requested attribute needs a value on the sku; sku options not requested are
        // ignored. For {color=red}, a sku with color=red and size=M matches, one with color=blue
        // or no color does not.
        for (String attributeName : attributeValues.keySet()) {
            boolean optionValueMatchFound = false;
            for (SkuProductOptionValueXref productOptionValueXref : CollectionUtils.emptyIfNull(
                    sku.getProductOptionValueXrefs())) {
                ProductOptionValue productOptionValue = productOptionValueXref.getProductOptionValue();
                if (productOptionValue.getProductOption().getAttributeName().equals(attributeName)) {
                    if (productOptionValue.getAttributeValue().equals(attributeValues.get(attributeName))) {
                        optionValueMatchFound = true;
                        break;
                    }
                    // A sku option with the same attribute name but a different value rejects the
                    // sku at once.
                    return false;
                }
            }

            if (!optionValueMatchFound) {
                return false;
            }
        }

        return true;
    }

    /**
     * Setting this override makes getAutomaticallyMergeLikeItems ignore the system property and
     * configuration.
     */
    public void setAutomaticallyMergeLikeItems(boolean automaticallyMergeLikeItems) {
        this.automaticallyMergeLikeItems = automaticallyMergeLikeItems;
    }

    /**
     * Without a cause the workflow exception itself is returned; otherwise the chain is walked
     * and, each time a nested WorkflowException is found, its cause becomes the answer, so the
     * cause under the deepest one wins.
     */
    protected Throwable getCartOperationExceptionRootCause(WorkflowException e) {
        Throwable cause = e.getCause();

        if (cause == null) {
            return e;
        }

        Throwable currentCause = cause;
        while (currentCause.getCause() != null) {
            currentCause = currentCause.getCause();
            if (currentCause instanceof WorkflowException) {
                cause = currentCause.getCause();
            }
        }

        return cause;
    }

    /**
     * Post-order walk: a child's own descendants are added before the child, so for A→B→C the list
     * gets C then B, and removing in list order clears the deepest items first.
     */
    protected void findAllChildrenToRemove(List<Long> childrenToRemove, OrderItem orderItem) {
        if (CollectionUtils.isNotEmpty(orderItem.getChildOrderItems())) {
            for (OrderItem childOrderItem : orderItem.getChildOrderItems()) {
                findAllChildrenToRemove(childrenToRemove, childOrderItem);
                childrenToRemove.add(childOrderItem.getId());
            }
        }
    }

    protected Order removeItemInternal(Long orderId, Long orderItemId, boolean priceOrder) throws WorkflowException {
        CartOperationForm cartOperationForm = new CartOperationForm().withOrderItemId(orderItemId);
        // The order is read again by id for each removal, so every step starts from the state left
        // by the previous removal.
        OrderOperationRequest cartOpRequest = new OrderOperationRequest(orderService.findOrderById(orderId), cartOperationForm, priceOrder);
        // The form carries only the item id, so the remove workflow gets no other item details.
        ProcessContext<OrderOperationRequest> context = removeItemWorkflow.doActivities(cartOpRequest);
        ((OrderOperationRequest) context.getSeedData()).getOrder().getActivityMessages()
                .addAll(((ActivityMessages) context).getActivityMessages());
        return ((OrderOperationRequest) context.getSeedData()).getOrder();
    }

}
