/*
 * Builds the detail view of one product for a response, adding the category breadcrumb, whether it
 * can be added to the cart and SEO metadata to the fields ProductDTO takes from the product, plus
 * featured products grouped by relation type. The error constructor gives an instance that carries
 * only an error.
 */
package io.lanrara.core.catalog.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.RelatedProductType;

@Data
@EqualsAndHashCode(callSuper = false)
public class ProductDetailDTO extends ProductDTO<ProductDetailDTO> implements ResponseHolder {

  protected String breadcrumb;
  protected Boolean ableAddCart;
  protected String templatePath;
  protected String metaTitle;
  protected String metaHeader;
  protected String metaDescription;
  protected String metadata;
  protected Boolean wishlistAdded;

  protected Map<String, List<FeaturedProductDTO>> featuredProducts = new HashMap<>();

  protected ErrorDTO error = new ErrorDTO();

  public ProductDetailDTO(ErrorDTO error) {
    this.error = error;
  }

  /**
   * properCategory may be null: the category id is then left unset and the breadcrumb becomes an
   * empty string.
   */
  public ProductDetailDTO(Category properCategory, Product product) {
    super(product);
    if (properCategory != null) this.setCategoryId(properCategory.getId());
    this.setBreadcrumb(properCategory == null ? "" : properCategory.getFullBreadcrumb());
    // Adding to the cart is allowed only when the product restricts no payment types; a null and
    // an empty restriction collection both count as none.
    this.setAbleAddCart(CollectionUtils.isEmpty(product.getRestrictPaymentTypes()));

    // Runs before the meta title, description and header are read from the product below, so those
    // reads come after the arrangement for this category.
    product.arrangeSeoMetadata(properCategory);

    this.setMetaTitle(product.getMetaTitle());
    this.setMetaDescription(product.getMetaDescription());
    this.setMetaHeader(product.getMetaHeader());
    this.setMetadata(product.parse());
  }

  public ProductDetailDTO() {
    super();
  }

  public ProductDetailDTO addFeaturedProducts(RelatedProductType type, List<FeaturedProductDTO> products) {
    // The map can be nulled through the generated setter, so it is recreated here; a second call
    // with the same type key replaces the earlier list.
    if(featuredProducts == null) featuredProducts = new HashMap<>();
    featuredProducts.put(type.getType(), products);

    return this;
  }
}
