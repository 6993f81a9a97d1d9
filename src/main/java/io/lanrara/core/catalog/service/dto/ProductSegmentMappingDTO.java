/*
 * Carries one product segment with a page of its products and an optional error, assembled through
 * chained with-methods that each set one field and return the same instance. Callers read it back
 * through getters, and isSucceed and getError read the error so that an unset error means success.
 */
package io.lanrara.core.catalog.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.Paging;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpStatus;

public class ProductSegmentMappingDTO implements Serializable {

  private Long productSegmentId;

  private String name;

  private String description;

  private Long lastMappingId;

  private String imageUrl;

  private List<ProductDTO> products;

  private Paging paging;

  private ErrorDTO error;

  {
    // Starts every instance with an empty, mutable product list; withProducts can still replace
    // it, including with null.
    this.products = new ArrayList<>();
  }

  public boolean isSucceed() {
    // Success means no error or a status below 203; for example 200 succeeds while 404 or 500 does
    // not.
    return this.error == null || this.error.getStatus() < HttpStatus.NON_AUTHORITATIVE_INFORMATION.value();
  }

  public ErrorDTO getError() {
    // Never returns null: with no error set it hands back a fresh status-200 error object, which
    // is not stored on this instance.
    return this.error == null ? new ErrorDTO(null, HttpStatus.OK.value()) : this.error;
  }

  public ProductSegmentMappingDTO withError(ErrorDTO error) {
    this.error = error;
    return this;
  }

  public ProductSegmentMappingDTO withProductSegmentId(Long productSegmentId) {
    this.productSegmentId = productSegmentId;
    return this;
  }

  public ProductSegmentMappingDTO withLastMappingId(Long lastMappingId) {
    this.lastMappingId = lastMappingId;
    return this;
  }

  public ProductSegmentMappingDTO withImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
    return this;
  }

  public ProductSegmentMappingDTO withProducts(List<ProductDTO> products) {
    this.products = products;
    return this;
  }

  public ProductSegmentMappingDTO withPaging(Paging paging) {
    this.paging = paging;
    return this;
  }

  public ProductSegmentMappingDTO withName(String name) {
    this.name = name;
    return this;
  }

  public ProductSegmentMappingDTO withDescription(String description) {
    this.description = description;
    return this;
  }

  public Long getProductSegmentId() {
    return productSegmentId;
  }

  public String getName() {
    return this.name;
  }

  public String getDescription() {
    return this.description;
  }

  public Long getLastMappingId() {
    return lastMappingId;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public List<ProductDTO> getProducts() {
    return products;
  }

  public Paging getPaging() {
    return paging;
  }
}
