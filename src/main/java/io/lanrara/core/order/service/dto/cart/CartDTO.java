/*
 * Builds a cart view from fulfillment groups. addCartGroup appends each group to cartGroups,
 * indexes it in cartGroupMap under its fulfillment type string, and folds every item's offers into
 * the offers map. withCartOffers folds cart-level offers into that map the same way. Offers are
 * grouped by offer type and merged by offer id onto cloned entries. The read-side checks
 * (isOrderable, isEmpty, getTotalItemCount, isAddedProduct, isAddedSku) walk cartGroups, not
 * cartGroupMap. isAvailable lets callers reuse the view only while its version code matches and
 * its refresh time has not lapsed.
 */
package io.lanrara.core.order.service.dto.cart;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.web.response.ResponseHolder;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.ToString;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * <ul>
 *     <li>배송/수령 객체가 담겨있는 배송군이 담겨있는 객체 입니다.</li>
 * </ul>
 */
@ToString
@Getter
public class CartDTO implements ResponseHolder {

    /**
     * Defaults to an empty ErrorDTO, so error is non-null unless replaced through setError or
     * withError.
     */
    protected ErrorDTO error = new ErrorDTO();
    protected Long orderId;
    protected String versionCode;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime refreshedTime;
    protected List<CartGroupDTO> cartGroups = new ArrayList<>();
    protected Map<String, List<CartGroupDTO>> cartGroupMap = new HashMap<>();
    protected Map<Long, CartItemDTO> bundledCartItems = new HashMap<>();
    protected Map<String, String> attributes = new HashMap<>();
    protected List<CartOfferDTO> cartOffers = new ArrayList<>();
    protected Map<String, List<CartOfferDTO>> offers = new HashMap<>();
    protected Map<String, CartOfferDTO> offerCodes = new HashMap<>();
    protected List<CartOfferDTO> customerOffers = new ArrayList<>();
    protected int totalItemCount;

    /**
     * Stamps refreshedTime at creation, which starts the window that isAvailable checks.
     */
    public CartDTO(Long orderId, String versionCode) {
        this.orderId = orderId;
        this.versionCode = versionCode;
        this.refreshedTime = LocalDateTime.now();
    }

    /**
     * StringUtils.equals is null-safe, so two null version codes count as a match. A cart built
     * with "v2" and asked about "v2" passes only while LocalDateTimeUtil.hasElapsed, given 10,
     * reports false; asked about "v1", it fails at once.
     */
    public boolean isAvailable(String versionCode) {
        return StringUtils.equals(this.versionCode, versionCode)
                && !LocalDateTimeUtil.hasElapsed(this.refreshedTime, 10);
    }

    /**
     * Error-only construction leaves orderId, versionCode and refreshedTime null, while the
     * collections keep their empty defaults.
     */
    public CartDTO(ErrorDTO error) {
        this.error = error;
    }

    /**
     * The group's fulfillmentType and its items list must be non-null, since both are read without
     * checks. Offers from every item are merged before the group is indexed by type.
     */
    public CartDTO addCartGroup(CartGroupDTO cartGroup) {
        final String key = cartGroup.getFulfillmentType().getType();
        if (cartGroups == null) {
            cartGroups = new ArrayList<>();
        }
        cartGroups.add(cartGroup);
        for (CartItemDTO cartItem : cartGroup.getItems()) {
            addOffers(cartItem.getItemCartOffers());
        }

        List<CartGroupDTO> carts;
        // An existing list is extended in place, so two groups of the same type end up together in
        // one list of two. A new type gets a fresh list.
        if (cartGroupMap.containsKey(key)) {
            carts = cartGroupMap.get(key);
        } else {
            carts = new ArrayList<>();
        }
        carts.add(cartGroup);
        cartGroupMap.put(cartGroup.getFulfillmentType().getType(), carts);
        return this;
    }

    /**
     * Replaces cartOffers but merges into the offers map without clearing it. Offers already
     * present from groups or earlier calls stay, and matching ids get their discounts added again.
     */
    public CartDTO withCartOffers(List<CartOfferDTO> cartOffers) {
        this.cartOffers = cartOffers;
        addOffers(cartOffers);
        return this;
    }

    /**
     * A null or empty list changes nothing.
     */
    private void addOffers(List<CartOfferDTO> offers) {
        if (CollectionUtils.isNotEmpty(offers)) {
            if (this.offers == null) {
                this.offers = new HashMap<>();
            }

            for (CartOfferDTO offer : offers) {
                if (this.offers.containsKey(offer.getOfferType().getType())) {
                    List<CartOfferDTO> offerList = this.offers.get(offer.getOfferType().getType());
                    // For example, offer 7 with discount 1000 followed by offer 7 with discount
                    // 500, both of the same type, leaves one entry whose discount total is 1500.
                    boolean add = true;
                    for (CartOfferDTO item : offerList) {
                        // The same offer again: its discount is added onto the stored entry.
                        if (item.getOfferId().equals(offer.getOfferId())) {
                            item.addDiscountTotal(offer.getDiscountTotal());
                            add = false;
                            break;
                        }
                    }
                    if (add) {
                        // SerializationUtils.clone deep-copies through Java serialization, so
                        // CartOfferDTO and its fields must be Serializable.
                        offerList.add(SerializationUtils.clone(offer));
                        this.offers.put(offer.getOfferType().getType(), offerList);
                    }
                } else {
                    // The first offer of a type starts a new single-element list. Offers are kept as
                    // copies, so adding onto one leaves the item's own offer as it was.
                    this.offers.put(offer.getOfferType().getType(), CollectionUtil.list(SerializationUtils.clone(offer)));
                }
            }
        }
    }

    public CartDTO withCustomerOffers(List<CartOfferDTO> customerOffers) {
        this.customerOffers = customerOffers;
        return this;
    }

    public CartDTO withError(ErrorDTO error) {
        this.error = error;
        return this;
    }

    /**
     * Returns true only if there is at least one item across all groups and every item's ableOrder
     * is true. The first item that is not orderable returns false. Groups with null items are
     * skipped, so groups that hold no items at all give a count of 0 and return false.
     */
    public boolean isOrderable() {
        if (CollectionUtils.isEmpty(getCartGroups())) {
            return false;
        }
        int itemQuantity = 0;
        for (CartGroupDTO group : getCartGroups()) {
            for (CartItemDTO item : CollectionUtils.emptyIfNull(group.getItems())) {
                itemQuantity++;
                if (!item.getAbleOrder()) {
                    return false;
                }
            }
        }
        return itemQuantity != 0;
    }

    public void setError(ErrorDTO error) {
        this.error = error;
    }

    public CartDTO withAttributes(Map<String, String> attribute) {
        this.attributes = attribute;
        return this;
    }

    /**
     * Writes into the current map, so after withAttributes it must be a non-null, mutable map.
     */
    public CartDTO addAttribute(String key, String value) {
        this.attributes.put(key, value);
        return this;
    }

    /**
     * A null cartGroups counts as empty. Each group's items must be non-null here, because the
     * field is read directly.
     */
    public boolean isEmpty() {
        for (CartGroupDTO cartGroup : CollectionUtils.emptyIfNull(this.cartGroups)) {
            if (cartGroup.items.size() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Recomputed from the groups on every call, counting item entries rather than quantities;
     * three groups holding 2, 0 and 1 items give 3.
     */
    public int getTotalItemCount() {
        int count = 0;
        for (CartGroupDTO cartGroup : CollectionUtils.emptyIfNull(this.cartGroups)) {
            count += cartGroup.items.size();
        }
        return count;
    }

    /**
     * Keyed by orderItemId, so a second bundle item with the same id replaces the first.
     */
    public CartDTO addBundleCartItem(CartItemDTO bundleCartItem) {
        this.getBundledCartItems().put(bundleCartItem.getOrderItemId(), bundleCartItem);
        return this;
    }

    /**
     * A linear scan that stops at the first match. Each item's productId must be non-null, since
     * equals is called on it.
     */
    public boolean isAddedProduct(Long productId) {
        if (CollectionUtils.isEmpty(getCartGroups())) {
            return false;
        }
        for (CartGroupDTO group : getCartGroups()) {
            for (CartItemDTO item : group.getItems()) {
                if (item.getProductId().equals(productId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as isAddedProduct but on skuId, which likewise must be non-null on every item.
     */
    public boolean isAddedSku(Long skuId) {
        if (CollectionUtils.isEmpty(getCartGroups())) {
            return false;
        }
        for (CartGroupDTO group : getCartGroups()) {
            for (CartItemDTO item : group.getItems()) {
                if (item.getSkuId().equals(skuId)) {
                    return true;
                }
            }
        }
        return false;
    }
}
