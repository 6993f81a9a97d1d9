/*
 * JPA entity that links one fulfillment option to one location as a row of
 * T_LOCATION_FULFILLMENT_OPTION. JOINED inheritance lets subclasses keep their own fields in
 * separate tables joined on the id. It is cached in the same region named by
 * Location.CACHE_REGION_NAME, and the nonstrict read-write strategy means readers may briefly see
 * a stale entry after an update.
 */
package io.lanrara.core.location.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.domain.FulfillmentOptionImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_LOCATION_FULFILLMENT_OPTION")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blLocationElements")
@AdminPresentationClass(friendlyName = "FulfillmentOptionLocationXrefImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class FulfillmentOptionLocationXrefImpl implements FulfillmentOptionLocationXref {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "FulfillmentOptionLocationXref", columnName = "XREF_ID")
    protected Long id;

    /**
     * optional=false makes this a required association, so a link row must always name a
     * fulfillment option. The field is hidden from admin forms but can still be picked through a
     * lookup.
     */
    @ManyToOne(targetEntity = FulfillmentOptionImpl.class, optional = false)
    @JoinColumn(name = "FULFILLMENT_OPTION_ID")
    @AdminPresentation(excluded=true)
    @AdminPresentationToOneLookup
    protected FulfillmentOption fulfillmentOption;

    /**
     * Required in the same way as the fulfillment option; the target entity is LocationImpl.
     */
    @ManyToOne(targetEntity = LocationImpl.class, optional = false)
    @JoinColumn(name = "LOCATION_ID")
    @AdminPresentation(excluded=true)
    @AdminPresentationToOneLookup
    protected Location location;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public FulfillmentOption getFulfillmentOption() {
        return fulfillmentOption;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    /**
     * Not part of the interface, so only code that holds the implementation type can assign the id
     * this way.
     */
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setFulfillmentOption(final FulfillmentOption fulfillmentOption) {
        this.fulfillmentOption = fulfillmentOption;
    }

    @Override
    public void setLocation(final Location location) {
        this.location = location;
    }
}
