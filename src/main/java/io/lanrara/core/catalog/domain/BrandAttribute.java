/*
 * Contract for one named attribute value of a brand, with an id and a back-reference to that
 * brand.
 */
package io.lanrara.core.catalog.domain;

import java.io.Serializable;

/**
 * A name/value attribute of a brand.
 */
public interface BrandAttribute extends Serializable {

	Long getId();
	void setId(Long id);

	String getName();
	void setName(String name);

	String getValue();
	void setValue(String value);

	Brand getBrand();
	void setBrand(Brand brand);
}
