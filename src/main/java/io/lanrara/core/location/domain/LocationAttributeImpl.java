/*
 * Maps one location attribute to T_LOCATION_ATTRIBUTE, held read-write in the second-level cache.
 * Joined inheritance means a subclass adds its own table keyed to this one. Name and value are
 * shown in the admin grid, while the owning location is hidden there.
 */
package io.lanrara.core.location.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Entity for one attribute of a location; the location keeps its attributes in a map keyed by the
 * attribute name.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_LOCATION_ATTRIBUTE")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blCategories")
@AdminPresentationClass(friendlyName = "LocationAttributeImpl")
public class LocationAttributeImpl implements LocationAttribute {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "LocationAttributeId", columnName = "LOCATION_ATTRIBUTE_ID")
    protected Long id;

    /**
     * NOT NULL, since the name is the key of the location's attribute map. Admin order 100 places
     * it before the value.
     */
    @Column(name = "NAME", nullable = false)
    @AdminPresentation(friendlyName = "LocationAttributeImpl_Name", order = 100, prominent = true, gridOrder = 100)
    protected String name;

    /**
     * Nullable; an attribute may exist with a name and no value.
     */
    @Column(name = "VALUE")
    @AdminPresentation(friendlyName = "LocationAttributeImpl_Value", order = 200, prominent = true, gridOrder = 200)
    protected String value;

    /**
     * optional = false: an attribute cannot be saved without a location, joined through
     * LOCATION_ID to LocationImpl.
     */
    @ManyToOne(targetEntity = LocationImpl.class, optional = false)
    @JoinColumn(name = "LOCATION_ID")
    @AdminPresentation(excluded = true)
    protected Location location;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    /**
     * Sets only this side of the link; the location's own attribute map is not touched here.
     */
    @Override
    public void setLocation(Location location) {
        this.location = location;
    }
}
