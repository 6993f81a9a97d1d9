/*
 * Declares a guide: an entity with an id, name, description, a GuideType and an optional icon
 * Media.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.template.Alias;
import io.lanrara.common.jpa.domain.template.CatalogAware;
import io.lanrara.core.catalog.service.type.GuideType;

import java.io.Serializable;

import org.dalnovan.common.media.domain.Media;

public interface Guide extends Serializable, CatalogAware, Alias {

	Long getId();

	void setId(Long id);

	String getName();

	void setName(String name);

	/**
	 * Has no setter. GuideImpl derives it from the icon's URL.
	 */
	String getIconUrl();

	GuideType getGuideType();
	void setGuideType(GuideType type);

	Media getIcon();
	void setIcon(Media icon);

	String getDescription();

	void setDescription(String description);

}
