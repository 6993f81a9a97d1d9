package io.lanrara.core.location.domain;

import io.lanrara.common.jpa.domain.template.Priority;

import java.io.Serializable;

/**
 * Link between a parent location and one of its child locations; the priority orders the children
 * of a parent.
 */
public interface LocationXref extends Priority, Serializable {

    Long getId();

    void setId(Long id);

    /**
     * Parent and child are both plain locations, so nesting depth comes only from how these links
     * chain.
     */
    Location getParentLocation();

    void setParentLocation(Location parentLocation);

    Location getChildLocation();

    void setChildLocation(Location childLocation);
}
