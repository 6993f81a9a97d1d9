// Stand-in for the framework's search domain: written from how this code calls it.
package org.dalnovan.core.search.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "DN_FIELD")
public class FieldImpl implements Field {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "FIELD_ID")
    protected Long id;

    @Column(name = "ENTITY_TYPE")
    protected String entityType;

    @Column(name = "PROPERTY_NAME")
    protected String propertyName;

    @Column(name = "ABBREVIATION")
    protected String abbreviation;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public FieldEntityType getEntityType() {
        return FieldEntityType.getInstance(entityType);
    }

    @Override
    public void setEntityType(FieldEntityType entityType) {
        this.entityType = entityType == null ? null : entityType.getType();
    }

    @Override
    public String getPropertyName() {
        return propertyName;
    }

    @Override
    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    @Override
    public String getAbbreviation() {
        return abbreviation;
    }

    @Override
    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }
}
