package io.lanrara.core.price.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Detached snapshot of a dynamic price and its modifiers, cached under the price's version code.
 */
public class DynamicPriceDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long dynamicPriceId;
    protected String versionCode;
    protected String dynamicPriceName;
    protected String marketingMessage;
    /**
     * Kept in the order they were added; pricing applies them in this order.
     */
    protected List<DynamicPriceModifierDTO> modifiers = new ArrayList<>();

    /**
     * The version code ties the snapshot to the state of the price it was built from.
     */
    public DynamicPriceDTO(Long dynamicPriceId, String versionCode, String dynamicPriceName, String marketingMessage) {
        this.dynamicPriceId = dynamicPriceId;
        this.versionCode = versionCode;
        this.dynamicPriceName = dynamicPriceName;
        this.marketingMessage = marketingMessage;
    }

    /**
     * Returns this, so calls can be chained. Duplicates are not filtered out.
     */
    public DynamicPriceDTO addModifier(DynamicPriceModifierDTO modifier) {
        this.modifiers.add(modifier);
        return this;
    }

    public Long getDynamicPriceId() {
        return dynamicPriceId;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getDynamicPriceName() {
        return dynamicPriceName;
    }

    public String getMarketingMessage() {
        return marketingMessage;
    }

    /**
     * Returns the live list, not a copy, so changes made through it change the snapshot.
     */
    public List<DynamicPriceModifierDTO> getModifiers() {
        return modifiers;
    }
}
