package io.lanrara.core.catalog.service.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One reported value of a product: the report field's name and label with the product's value
 * (or the field's default value when the product gives none).
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ProductReportValueDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String name;
    protected String friendlyName;
    protected String value;
    protected String taxonomy;
    protected String fieldType;
    /**
     * Sort position of the field; may be null, as ProductReportField.getOrder is when unset.
     */
    protected Integer order;
}
