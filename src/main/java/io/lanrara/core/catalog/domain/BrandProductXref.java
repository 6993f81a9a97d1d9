/*
 * Contract for one brand-to-product link row, exposing its id and both ends for reading and
 * replacing.
 */
package io.lanrara.core.catalog.domain;

import java.io.Serializable;

import org.dalnovan.core.catalog.domain.Product;

/**
 * Links one brand to one product.
 */
public interface BrandProductXref extends Serializable {

	Long getId();
	void setId(Long id);

	Brand getBrand();
	void setBrand(Brand brand);

	Product getProduct();
	void setProduct(Product product);
}
