/*
 * Represents one parent-to-child link between two locations, stored as its own row. The mapping
 * requires both ends and cascades only refresh to them, so persisting or deleting a link never
 * saves or removes either location. LocationImpl collects these rows by parentLocation into
 * allChildLocationXrefs and reads childLocation when building its active child list.
 */
package io.lanrara.core.location.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * The type Location xref impl.
 *
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name="T_LOCATION_XREF")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blLocationElements")
@AdminPresentationClass(friendlyName = "LocationXrefImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class LocationXrefImpl implements LocationXref {

    /**
     * The Id.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "LocationXrefId", columnName = "LOCATION_XREF_ID")
    protected Long id;

    /**
     * The Parent location.
     */
    @ManyToOne(targetEntity = LocationImpl.class, optional=false, cascade = { CascadeType.REFRESH })
    @JoinColumn(name= "PARENT_LOCATION_ID")
    protected Location parentLocation;

    /**
     * The Child location.
     */
    @ManyToOne(targetEntity = LocationImpl.class, optional=false, cascade = { CascadeType.REFRESH })
    @JoinColumn(name= "CHILD_LOCATION_ID")
    protected Location childLocation;


    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public Location getParentLocation() {
        return this.parentLocation;
    }

    /**
     * LocationImpl calls isActive on this result while filtering children, so a link must carry a
     * child before that filter runs.
     */
    @Override
    public Location getChildLocation() {
        return this.childLocation;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    /**
     * This property is what places the row in the parent's allChildLocationXrefs, since that
     * collection is mapped by it.
     */
    @Override
    public void setParentLocation(final Location parentLocation) {
        this.parentLocation = parentLocation;
    }

    @Override
    public void setChildLocation(final Location childLocation) {
        this.childLocation = childLocation;
    }
}
