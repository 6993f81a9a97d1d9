package io.lanrara.common.jpa.query.dto;

import java.io.Serializable;

/**
 * A collection of an entity that a version code also covers: the collection property of the
 * owner and the entity class of its elements.
 */
public class SubCollectionStructure implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String propertyName;
    protected Class<?> entityClass;

    /**
     * Both values are kept as given; neither is checked against the owner's mapping.
     */
    public SubCollectionStructure(String propertyName, Class<?> entityClass) {
        this.propertyName = propertyName;
        this.entityClass = entityClass;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public Class<?> getEntityClass() {
        return entityClass;
    }
}
