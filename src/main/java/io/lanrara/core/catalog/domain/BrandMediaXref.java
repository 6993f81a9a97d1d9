package io.lanrara.core.catalog.domain;

import java.io.Serializable;

import org.dalnovan.common.media.domain.Media;

/**
 * Media of a brand, kept under a map key (e.g. "logo", "rep").
 */
public interface BrandMediaXref extends Serializable {

	Long getId();
	void setId(Long id);

	/**
	 * The key the media is stored under in the brand's media map, such as
	 * BrandImpl.LOGO_MEDIA_KEY.
	 */
	String getKey();
	void setKey(String key);

	Brand getBrand();
	void setBrand(Brand brand);

	Media getMedia();
	void setMedia(Media media);
}
