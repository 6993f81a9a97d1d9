package io.lanrara.core.catalog.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The sellable SKUs of a product with the summed available quantity.
 */
@Data
@NoArgsConstructor
public class SkuInventoryDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected List<SkuDTO> skus = new ArrayList<>();
    /**
     * Sum of the available quantities of the SKUs in skus; an int, so 0 until set.
     */
    protected int totalQuantity;
}
