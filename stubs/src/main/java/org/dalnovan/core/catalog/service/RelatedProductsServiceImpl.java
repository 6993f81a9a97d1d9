// Stand-in for the framework's catalog services: written from how this code calls it.
package org.dalnovan.core.catalog.service;

import io.lanrara.core.catalog.service.dto.FeaturedProductDTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.core.catalog.domain.RelatedProduct;
import org.dalnovan.core.catalog.domain.RelatedProductDTO;
import org.dalnovan.core.catalog.domain.RelatedProductImpl;
import org.springframework.stereotype.Service;

@Service("blRelatedProductsService")
public class RelatedProductsServiceImpl implements RelatedProductsService {

    @PersistenceContext
    protected EntityManager em;

    @Override
    public List<FeaturedProductDTO> getPromotableProducts(RelatedProductDTO relatedProductDTO) {
        List<RelatedProduct> related = new ArrayList<>();
        if (relatedProductDTO.getProductId() != null) {
            related.addAll(find("product", relatedProductDTO.getProductId(), relatedProductDTO));
        }
        if (relatedProductDTO.getCategoryId() != null
                && (related.isEmpty() || relatedProductDTO.isCumulativeResults())) {
            related.addAll(find("category", relatedProductDTO.getCategoryId(), relatedProductDTO));
        }
        List<FeaturedProductDTO> result = new ArrayList<>();
        Set<Long> seen = new HashSet<>();
        for (RelatedProduct relatedProduct : related) {
            if (relatedProductDTO.getQuantity() != null && result.size() >= relatedProductDTO.getQuantity()) {
                break;
            }
            if (!relatedProduct.getRelatedProduct().isAvailable()
                    || relatedProduct.getRelatedProduct().getId().equals(relatedProductDTO.getProductId())
                    || !seen.add(relatedProduct.getRelatedProduct().getId())) {
                continue;
            }
            result.add(new FeaturedProductDTO(relatedProduct.getRelatedProduct(), relatedProduct.getPromotionMessage(),
                    relatedProduct.getSequence()));
        }
        return result;
    }

    protected List<RelatedProduct> find(String owner, Long ownerId, RelatedProductDTO dto) {
        return em.createQuery("SELECT r FROM " + RelatedProductImpl.class.getName() + " r WHERE r." + owner
                + ".id = :ownerId AND r.type = :type ORDER BY r.sequence, r.id", RelatedProduct.class)
                .setParameter("ownerId", ownerId)
                .setParameter("type", dto.getType() == null ? null : dto.getType().getType())
                .getResultList();
    }
}
