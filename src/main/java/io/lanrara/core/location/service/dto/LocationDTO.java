/*
 * Carries a location's details as plain mutable fields with getters and setters and no persistence
 * mapping. Child locations nest as further LocationDTO objects, so a parent and its children form
 * a tree that can be serialized as one value.
 */
package io.lanrara.core.location.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * Plain view of a location for callers: name, address, phone, fulfillment type, coordinates and
 * its child locations.
 */
public class LocationDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long id;

    protected String name;

    protected String fullAddress;

    protected String phoneNumber;

    protected FulfillmentType fulfillmentType;

    /**
     * Boxed Double, so latitude and longitude stay null when no coordinates are set, where a
     * primitive would default to 0.0.
     */
    protected Double latitude;

    protected Double longitude;

    protected List<LocationDTO> childLocations = new ArrayList<>();

    /**
     * Appends one child and returns this DTO for chaining: new
     * LocationDTO().addChildLocation(a).addChildLocation(b) leaves a list of two, a then b. The
     * null check rebuilds the list after setChildLocations(null), and duplicates are not filtered.
     */
    public LocationDTO addChildLocation(LocationDTO childLocation) {
        if (childLocations == null) {
            childLocations = new ArrayList<>();
        }
        childLocations.add(childLocation);
        return this;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public FulfillmentType getFulfillmentType() {
        return fulfillmentType;
    }

    public void setFulfillmentType(FulfillmentType fulfillmentType) {
        this.fulfillmentType = fulfillmentType;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns the held list itself, so changes made through it show in this DTO; it can be null
     * after setChildLocations(null).
     */
    public List<LocationDTO> getChildLocations() {
        return childLocations;
    }

    public void setChildLocations(List<LocationDTO> childLocations) {
        this.childLocations = childLocations;
    }
}
