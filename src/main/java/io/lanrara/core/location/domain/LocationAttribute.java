/*
 * A name/value pair belonging to one location. In LocationAttributeImpl the name and location are
 * required and the value may be null.
 */
package io.lanrara.core.location.domain;

import java.io.Serializable;

/**
 * A free-form name/value attribute of a location.
 */
public interface LocationAttribute extends Serializable {

    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);

    String getValue();

    void setValue(String value);

    Location getLocation();

    void setLocation(Location location);
}
