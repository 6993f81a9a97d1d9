/*
 * Describes an offer that can be handed out, pairing its own id, name, code, priority and
 * availability window with details copied from an Offer. The Offer-based constructor fills those
 * copied fields and always sets downloadable to true. The with-methods then change single fields
 * in place and return the same instance for chaining. Equality and hash codes cover every field,
 * so changing a field through a with-method also changes the hash.
 */
package io.lanrara.core.offer.domain.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.lanrara.common.util.LocalDateTimeUtil;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.type.OfferDiscountType;
import org.dalnovan.core.offer.service.type.OfferType;

@AllArgsConstructor
@Getter
@ToString
@EqualsAndHashCode
@NoArgsConstructor
public class AssignableOfferDTO implements Serializable {
    protected Long id;
    protected String name;
    protected String code;
    protected boolean forced;
    protected String imageUrl;
    /**
     * The default of 100 stays only with the no-argument constructor; both other constructors
     * overwrite it from their argument.
     */
    protected int priority = 100;
    protected boolean downloadable;

    /**
     * Both window bounds are read and written in JSON as date and time to the second, with a space
     * separator and no zone.
     */
    @JsonFormat(pattern= "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime availableAt;
    @JsonFormat(pattern= "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime availableUntil;

    protected Long offerId;
    protected String offerName;
    protected String marketingMessage;
    protected BigDecimal value;
    protected OfferType offerType;
    protected OfferDiscountType discountType;

    protected String versionKey;

    /**
     * The offer must be non-null, since its getters are read. A null imageUrl falls back to the
     * offer's image, and the value comes from getValue_2. Here the availability bounds come before
     * the offer fields, unlike in the generated all-argument order.
     */
    public AssignableOfferDTO(Long id, String name, String code, boolean forced, String imageUrl, int priority, Offer offer, String versionKey, LocalDateTime availableAt, LocalDateTime availableUntil) {
        this(id, name, code, forced,
                imageUrl == null ? offer.getImageUrl() : imageUrl,
                priority, true, availableAt, availableUntil,
                offer.getId(), offer.getName(), offer.getMarketingMessage(), offer.getValue_2(), offer.getType(), offer.getDiscountType(), versionKey);
    }

    public boolean isAvailable(){
        // The result is checked against the clock on each call, so it can change for the same
        // object. LocalDateTimeUtil.isBetween decides how null bounds and the trailing true flag
        // are treated.
        return LocalDateTimeUtil.isBetween(getAvailableAt(), getAvailableUntil(), LocalDateTime.now(),true);
    }

    /**
     * Mutates this object rather than copying it, so every holder of the reference sees the
     * change.
     */
    public AssignableOfferDTO withAvailableAt(LocalDateTime availableAt) {
        this.availableAt = availableAt;
        return this;
    }

    public AssignableOfferDTO withAvailableUntil(LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
        return this;
    }

    public AssignableOfferDTO withId(Long id) {
        this.id = id;
        return this;
    }

    public AssignableOfferDTO withName(String name) {
        this.name = name;
        return this;
    }

    public AssignableOfferDTO withCode(String code) {
        this.code = code;
        return this;
    }

    public AssignableOfferDTO withImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public AssignableOfferDTO withOfferId(Long offerId) {
        this.offerId = offerId;
        return this;
    }

    public AssignableOfferDTO withOfferName(String offerName) {
        this.offerName = offerName;
        return this;
    }

    public AssignableOfferDTO withMarketingMessage(String marketingMessage) {
        this.marketingMessage = marketingMessage;
        return this;
    }

    public AssignableOfferDTO withValue(BigDecimal value) {
        this.value = value;
        return this;
    }

    public AssignableOfferDTO withDiscountType(OfferDiscountType discountType) {
        this.discountType = discountType;
        return this;
    }

    public AssignableOfferDTO withOfferType(OfferType offerType) {
        this.offerType = offerType;
        return this;
    }

    public AssignableOfferDTO withDownloadable(boolean downloadable){
        this.downloadable = downloadable;
        return this;
    }

    public AssignableOfferDTO withForced(boolean forced){
        this.forced = forced;
        return this;
    }

    public AssignableOfferDTO withVersionKey(String versionKey){
        this.versionKey = versionKey;
        return this;
    }
}
