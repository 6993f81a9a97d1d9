/*
 * Holds one fulfillment group of a cart: its fulfillment type, amounts, optional location, date
 * and address, and its cart items. Fluent with* setters and addItem fill it after construction,
 * and CartDTO.addCartGroup later reads its fulfillmentType and items. A back-reference to the
 * owning CartDTO is kept but left out of JSON and toString.
 */
package io.lanrara.core.order.service.dto.cart;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;

import io.lanrara.common.address.domain.dto.AddressDTO;
import io.lanrara.core.order.service.dto.FulfillmentOptionDTO;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * <p>cart 를 참조하는 배송군(fulfillment group) 객체입니다.</p>
 * <p>배송 타입별로 배송군이 다릅니다.</p>
 */
@Getter
@EqualsAndHashCode
@ToString
public class CartGroupDTO implements Serializable {

    protected String versionCode;
    protected Long fulfillmentGroupId;
    /**
     * Excluded from JSON and toString because CartDTO's own output includes its groups, and
     * following this reference back would recurse. Equality still includes it, and CartDTO defines
     * no equals of its own, so two groups compare equal only when they share the same cart
     * instance.
     */
    @JsonIgnore
    @ToString.Exclude
    protected CartDTO cart;
    protected Money totalAmount;
    protected Money totalItemAmount;
    protected Money fulfillmentPrice;
    protected Boolean checkoutAll = false;
    /**
     * The one-argument constructor keeps PHYSICAL_SHIP. The full constructor overwrites it, even
     * with null, which addCartGroup cannot handle.
     */
    protected FulfillmentType fulfillmentType = FulfillmentType.PHYSICAL_SHIP;
    protected Long locationId;
    protected String locationName;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime designatedDate;
    protected AddressDTO address;
    protected List<FulfillmentOptionDTO> capableFulfillmentOptions = new ArrayList<>();
    protected Boolean shippingOverride;
    protected List<CartItemDTO> items = new ArrayList<>();

    /**
     * Only links the cart; versionCode, the id and the amounts stay null, and items stays an empty
     * list.
     */
    public CartGroupDTO(CartDTO cart) {
        this.cart = cart;
    }

    public CartGroupDTO(CartDTO cart, String versionCode, Long fulfillmentGroupId, FulfillmentType fulfillmentType, Money totalAmount, Money totalItemAmount, Money fulfillmentPrice) {
        this.cart = cart;
        this.versionCode = versionCode;
        this.fulfillmentGroupId = fulfillmentGroupId;
        this.fulfillmentType = fulfillmentType;
        this.totalAmount = totalAmount;
        this.totalItemAmount = totalItemAmount;
        this.fulfillmentPrice = fulfillmentPrice;
    }

    public CartGroupDTO withCheckoutAll(Boolean checkoutAll) {
        this.checkoutAll = checkoutAll;
        return this;
    }

    public CartGroupDTO withDesignatedDate(LocalDateTime designatedDate) {
        this.designatedDate = designatedDate;
        return this;
    }

    public CartGroupDTO withLocationId(Long locationId) {
        this.locationId = locationId;
        return this;
    }

    public CartGroupDTO withLocationName(String locationName) {
        this.locationName = locationName;
        return this;
    }

    public CartGroupDTO withAddress(AddressDTO address) {
        this.address = address;
        return this;
    }

    /**
     * Stores the given list itself, so addItem later appends to the caller's list and needs it to
     * be mutable.
     */
    public CartGroupDTO withItems(List<CartItemDTO> items) {
        this.items = items;
        return this;
    }

    /**
     * A null list, for example after withItems(null), is recreated so the add succeeds.
     */
    public CartGroupDTO addItem(CartItemDTO item) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.add(item);
        return this;
    }

}
