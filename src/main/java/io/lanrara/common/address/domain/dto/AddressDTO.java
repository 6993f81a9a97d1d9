/*
 * Carries a postal and contact address as mutable, serializable fields that can be filled in two
 * ways. Chainable with-methods set one field and return the same instance, and plain bean getters
 * and setters do the same. No field is checked or normalised, so any of them may be null or empty.
 * The type parameter T is used by no member; it only tags the address with its owner type.
 */
package io.lanrara.common.address.domain.dto;

import java.io.Serializable;

/**
 * An address as given to callers. The type parameter names the DTO the address belongs to.
 *
 * @param <T> the owning DTO
 */
public class AddressDTO<T> implements Serializable {

    /**
     * Fixed serialization version; changing it makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Identifier, null for an address that has none yet.
     */
    protected Long id;
    protected String addressLine1;
    protected String addressLine2;
    protected String addressLine3;
    protected String postalCode;
    /**
     * fullName is stored apart from firstName and lastName, and nothing here derives one from the
     * others, so callers must keep them consistent.
     */
    protected String fullName;
    protected String firstName;
    protected String lastName;
    protected String emailAddress;
    protected String city;
    /**
     * Country code stored as given; its length and case are not checked here.
     */
    protected String isoCountryAlpha2;
    protected String stateProvinceRegion;
    protected String phonePrimary;
    protected String phoneSecondary;

    /**
     * Each with-method returns this, not a copy, so new
     * AddressDTO<X>().withCity("a").withPostalCode("b") fills one object. Returning AddressDTO<T>
     * keeps the owner type through the whole chain.
     */
    public AddressDTO<T> withId(Long id) {
        this.id = id;
        return this;
    }

    public AddressDTO<T> withAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
        return this;
    }

    public AddressDTO<T> withAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
        return this;
    }

    public AddressDTO<T> withAddressLine3(String addressLine3) {
        this.addressLine3 = addressLine3;
        return this;
    }

    public AddressDTO<T> withPostalCode(String postalCode) {
        this.postalCode = postalCode;
        return this;
    }

    public AddressDTO<T> withFullName(String fullName) {
        this.fullName = fullName;
        return this;
    }

    public AddressDTO<T> withFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public AddressDTO<T> withLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public AddressDTO<T> withEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
        return this;
    }

    public AddressDTO<T> withCity(String city) {
        this.city = city;
        return this;
    }

    public AddressDTO<T> withIsoCountryAlpha2(String isoCountryAlpha2) {
        this.isoCountryAlpha2 = isoCountryAlpha2;
        return this;
    }

    public AddressDTO<T> withStateProvinceRegion(String stateProvinceRegion) {
        this.stateProvinceRegion = stateProvinceRegion;
        return this;
    }

    public AddressDTO<T> withPhonePrimary(String phonePrimary) {
        this.phonePrimary = phonePrimary;
        return this;
    }

    public AddressDTO<T> withPhoneSecondary(String phoneSecondary) {
        this.phoneSecondary = phoneSecondary;
        return this;
    }

    /**
     * The getters and setters below follow bean naming, so anything that binds or serializes by
     * property name (id, addressLine1, city and so on) reaches the same fields the with-methods
     * fill.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getAddressLine3() {
        return addressLine3;
    }

    public void setAddressLine3(String addressLine3) {
        this.addressLine3 = addressLine3;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIsoCountryAlpha2() {
        return isoCountryAlpha2;
    }

    public void setIsoCountryAlpha2(String isoCountryAlpha2) {
        this.isoCountryAlpha2 = isoCountryAlpha2;
    }

    public String getStateProvinceRegion() {
        return stateProvinceRegion;
    }

    public void setStateProvinceRegion(String stateProvinceRegion) {
        this.stateProvinceRegion = stateProvinceRegion;
    }

    public String getPhonePrimary() {
        return phonePrimary;
    }

    public void setPhonePrimary(String phonePrimary) {
        this.phonePrimary = phonePrimary;
    }

    public String getPhoneSecondary() {
        return phoneSecondary;
    }

    public void setPhoneSecondary(String phoneSecondary) {
        this.phoneSecondary = phoneSecondary;
    }
}
