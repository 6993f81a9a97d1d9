package io.lanrara.core.catalog.service.dto;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One value of a product option as shown on a product page and kept as JSON on an order item
 * (see getSkuOptionValue). Needs the no-args constructor and setters for the JSON round trip.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ProductOptionValueDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long productOptionId;
    /**
     * The only field compared when ProductOptionDTO.addAssignedValue skips duplicates.
     */
    protected Long productOptionValueId;
    /**
     * Display value (the attribute value, possibly translated).
     */
    protected String value;
    /**
     * Stored value, untranslated.
     */
    protected String rawValue;
    protected String friendlyName;
    protected Long displayOrder;
    /**
     * Null when the value carries no price adjustment.
     */
    protected BigDecimal priceAdjustment;
}
