// Stand-in for the framework's search domain: written from how this code calls it.
package org.dalnovan.core.search.domain;

import java.io.Serializable;

/**
 * A property of a product or sku that can be indexed, by its property path (e.g.
 * "defaultSku.price").
 */
public interface Field extends Serializable {

    Long getId();

    void setId(Long id);

    FieldEntityType getEntityType();

    void setEntityType(FieldEntityType entityType);

    String getPropertyName();

    void setPropertyName(String propertyName);

    /**
     * The short name the index field names start with.
     */
    String getAbbreviation();

    void setAbbreviation(String abbreviation);
}
