/*
 * Carries one cart operation request: the product and SKU, quantity, option attributes,
 * fulfillment choice and price overrides. It also serves as a response holder through its error
 * field. Lombok's @Data generates plain accessors, while each with* method sets one field and
 * returns the same instance so calls can be chained. A few hand-written getters replace generated
 * ones to turn null into defaults, and the is* helpers combine several fields into one flag.
 * Add-on items nest as further forms in childOrderItems.
 */
package io.lanrara.core.order.service.dto.cart;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;
import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import org.apache.commons.lang.BooleanUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.springframework.format.annotation.DateTimeFormat;

@Data
@Schema(title = "주문 상품 정보")
public class CartOperationForm implements ResponseHolder {
    /**
     * Kept out of the Swagger schema. It starts as an empty ErrorDTO, so it is non-null unless
     * withError or the setter replaces it.
     */
    @Hidden
    protected ErrorDTO error = new ErrorDTO();
    @Schema(title = "상품ID", accessMode = Schema.AccessMode.READ_ONLY)
    protected Long productId;

    @Schema(title = "SKU ID", description = "옵션 정보가 포함된 실제 SKU ID", accessMode = Schema.AccessMode.READ_ONLY)
    protected Long skuId;

    @Schema(title = "카테고리 ID", description = "상품이 전시된 카테고리 ID", accessMode = Schema.AccessMode.READ_ONLY)
    protected Long categoryId;

    @Schema(title = "수량", description = "장바구니에 담거나 즉시 구매하는 수량", accessMode = Schema.AccessMode.READ_ONLY)
    protected Integer quantity;

    @Schema(title = "추가 정보", description = "아이템 추가 정보. 상품 옵션 선택 정보", accessMode = Schema.AccessMode.READ_ONLY)
    private Map<String, String> itemAttributes = new HashMap<>();

    @Schema(title = "번들 추가 정보", description = "번들 아이템 상품 옵션 선택 정보", accessMode = Schema.AccessMode.READ_ONLY)
    private Map<Long, Map<String, String>> bundleItemAttributes = new HashMap<>();

    /**
     * Each add-on is itself a full form, so the structure can nest; see getChildOrderItems for how
     * null is handled.
     */
    @Schema(title = "ADD ON 상품", description = "애드온 상품 정보", accessMode = Schema.AccessMode.READ_ONLY)
    private List<CartOperationForm> childOrderItems = new ArrayList<>();

    @Schema(title = "연관 주문 상품 ID", description = "애드온 상품인 경우 연관된 상위 주문 상품 ID", accessMode = Schema.AccessMode.READ_ONLY)
    private Long parentOrderItemId;

    @Schema(title = "Location ID", description = "픽업 상품일 때 location 을 특정한 경우 해당 location id", accessMode = Schema.AccessMode.READ_ONLY)
    protected Long locationId;

    @Schema(title = "예약 배송일", description = "예약 배송 일자를 지정한 경우 해당 일자. yyyy-MM-dd HH:mm:ss", example = "2021-03-01 12:30:00", accessMode = Schema.AccessMode.READ_ONLY)
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime designatedDate;

    @Schema(title = "예약 주문 여부", description = "예약 배송 주문인 경우 true", example = "false", accessMode = Schema.AccessMode.READ_ONLY)
    protected Boolean designated;

    /**
     * Read through isReservePickup, which also requires the pickup fulfillment type.
     */
    @Schema(title = "SKU ID", description = "옵션 정보가 포함된 실제 SKU ID", accessMode = Schema.AccessMode.READ_ONLY)
    private Boolean reservePickup = false;

    /**
     * Defaults to shipping. A null written through the setter or withFulfillmentType is masked by
     * getFulfillmentType.
     */
    protected FulfillmentType fulfillmentType = FulfillmentType.PHYSICAL_SHIP;

    protected Long orderItemId;
    protected Boolean removeAll;
    protected Long offerId;
    protected Long customerOfferId;
    protected String offerCode;
    protected Money overrideSalePrice;
    protected Money overrideRetailPrice;
    protected String overridePriceMessage;
    protected Long orderId;

    public FulfillmentType getFulfillmentType(){
        // Replaces the Lombok getter so callers never see null; a form whose type was set to null
        // reads as PHYSICAL_SHIP.
        return fulfillmentType == null ? FulfillmentType.PHYSICAL_SHIP : fulfillmentType;
    }

    /* Builder Like Pattern */
    public CartOperationForm withError(ErrorDTO error){
        // Returns this rather than a copy, so every with* call changes the form it is chained on.
        this.error = error;
        return this;
    }

    public CartOperationForm withProductId(Long productId){
        this.productId = productId;
        return this;
    }

    public CartOperationForm withSkuId(Long skuId){
        this.skuId = skuId;
        return this;
    }

    /**
     * With a literal such as withQuantity(3), Java picks this int overload; the Integer overload
     * below is the one that can store null.
     */
    public CartOperationForm withQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    public CartOperationForm withLocationId(Long locationId) {
        this.locationId = locationId;
        return this;
    }

    public CartOperationForm withDesignatedDate(LocalDateTime designatedDate) {
        this.designatedDate = designatedDate;
        return this;
    }

    public CartOperationForm withFulfillmentType(FulfillmentType fulfillmentType) {
        this.fulfillmentType = fulfillmentType;
        return this;
    }

    public CartOperationForm withOrderItemId(Long orderItemId) {
        this.orderItemId = orderItemId;
        return this;
    }

    public CartOperationForm withRemoveAll(Boolean removeAll) {
        this.removeAll = removeAll;
        return this;
    }

    public CartOperationForm withOfferId(Long offerId) {
        this.offerId = offerId;
        return this;
    }

    public CartOperationForm withCustomerOfferId(Long customerOfferId) {
        this.customerOfferId = customerOfferId;
        return this;
    }

    public CartOperationForm withOfferCode(String offerCode) {
        this.offerCode = offerCode;
        return this;
    }

    public CartOperationForm withOverrideSalePrice(Money overrideSalePrice) {
        this.overrideSalePrice = overrideSalePrice;
        return this;
    }

    public CartOperationForm withOverrideRetailPrice(Money overrideRetailPrice) {
        this.overrideRetailPrice = overrideRetailPrice;
        return this;
    }

    public CartOperationForm withOverridePriceMessage(String overridePriceMessage) {
        this.overridePriceMessage = overridePriceMessage;
        return this;
    }

    public CartOperationForm withCategoryId(Long categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public CartOperationForm withItemAttributes(Map<String, String> itemAttributes) {
        // Stores the caller's map as given, so later changes to that map show through this form.
        this.itemAttributes = itemAttributes;
        return this;
    }

    public CartOperationForm withChildOrderItems(List<CartOperationForm> childOrderItems) {
        this.childOrderItems = childOrderItems;
        return this;
    }

    public CartOperationForm withParentOrderItemId(Long parentOrderItemId) {
        this.parentOrderItemId = parentOrderItemId;
        return this;
    }

    public List<CartOperationForm> getChildOrderItems() {
        // Swaps a null list, left by withChildOrderItems(null) or the setter, for an empty one so
        // callers can add add-ons without a null check. The stored list itself is returned, so
        // additions change this form.
        if(childOrderItems == null){
            this.childOrderItems = new ArrayList<>();
        }
        return childOrderItems;
    }

    public CartOperationForm withQuantity(Integer quantity) {
        this.quantity = quantity;
        return this;
    }

    public CartOperationForm withOrderId(Long orderId){
        this.orderId = orderId;
        return this;
    }

    public CartOperationForm withDesignated(Boolean designated){
        this.designated = designated;
        return this;
    }

    /* additional functions */
    public boolean isDesignated(){
        // A null designated flag counts as false.
        Boolean designated = this.designated == null ? false : this.designated;
        // Both the flag and a date are needed: designated true with no designatedDate gives false.
        return designated ? this.designatedDate != null : false;
    }

    public boolean isPickupProcess(){
        // Uses the defaulting getter, so a null type counts as shipping and yields false.
        return getFulfillmentType() != null && getFulfillmentType().equals(FulfillmentType.PHYSICAL_PICKUP);
    }

    public boolean isReservePickup(){
        // True only for a pickup form with reservePickup set; for example, reservePickup true with
        // fulfillmentType null reads as PHYSICAL_SHIP and gives false.
        return this.reservePickup != null && this.reservePickup && isPickupProcess();
    }

    // removeAll only applies when no specific order item is targeted
    public Boolean getRemoveAll() {
        // BooleanUtils.toBoolean maps null to false. For example, orderItemId 42 with removeAll
        // true returns false, while a null orderItemId with removeAll true returns true.
        return orderItemId == null && BooleanUtils.toBoolean(removeAll);
    }
}
