// Stand-in for the framework's catalog services: written from how this code calls it.
package org.dalnovan.core.catalog.service;

import io.lanrara.core.catalog.service.dto.FeaturedProductDTO;

import java.util.List;

import org.dalnovan.core.catalog.domain.RelatedProductDTO;

public interface RelatedProductsService {

    /**
     * The available products related, by the DTO's type, to its product, else to its category;
     * with cumulative results, those of the product followed by those of the category. Each
     * product once, in sequence order, at most the DTO's quantity.
     */
    List<FeaturedProductDTO> getPromotableProducts(RelatedProductDTO relatedProductDTO);
}
