package io.lanrara.core.catalog.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A product option with the values assigned to the product's SKUs.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ProductOptionDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long productOptionId;
    protected String attributeName;
    protected String label;
    protected String type;
    protected Boolean required;
    protected Integer displayOrder;

    /**
     * Keeps the empty list when built with the builder, which would otherwise leave the field
     * null.
     */
    @Builder.Default
    protected List<ProductOptionValueDTO> assignedValues = new ArrayList<>();

    /**
     * Adds a value once; a value with the same option value id is not added again.
     */
    public ProductOptionDTO addAssignedValue(ProductOptionValueDTO value) {
        // The all-args constructor or the setter can still leave the list null.
        if (assignedValues == null) {
            assignedValues = new ArrayList<>();
        }
        for (ProductOptionValueDTO assigned : assignedValues) {
            // Only non-null ids are matched, so a value whose id is null is always added, even
            // repeatedly. Each call scans the whole list.
            if (assigned.getProductOptionValueId() != null && assigned.getProductOptionValueId().equals(value.getProductOptionValueId())) {
                return this;
            }
        }
        assignedValues.add(value);
        return this;
    }
}
