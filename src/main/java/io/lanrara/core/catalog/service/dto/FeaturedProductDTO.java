package io.lanrara.core.catalog.service.dto;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import org.dalnovan.core.catalog.domain.Product;

/**
 * A related (featured, cross-sale, up-sale) product shown next to a product, with the promotion
 * message of the relation.
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = false)
public class FeaturedProductDTO extends ProductDTO<FeaturedProductDTO> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * equals and hashCode use only promotionMessage and sequence, not the inherited product
     * fields, so two DTOs for different products with the same message and sequence are equal.
     */
    protected String promotionMessage;
    /**
     * Order of the relation as given by the caller; null when built with the one-argument
     * constructor.
     */
    protected Long sequence;

    public FeaturedProductDTO(Product product) {
        super(product);
    }

    public FeaturedProductDTO(Product product, String promotionMessage, Long sequence) {
        super(product);
        this.promotionMessage = promotionMessage;
        this.sequence = sequence;
    }
}
