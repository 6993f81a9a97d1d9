/*
 * Copies a domain Address into an AddressDTO field by field, flattening the primary and secondary
 * phone objects to their phone numbers.
 */
package io.lanrara.common.util;

import io.lanrara.common.address.domain.dto.AddressDTO;

import org.dalnovan.common.address.domain.Address;

/**
 * Address helpers.
 */
public final class AddressUtil {

    /**
     * Private, so the class holds only static helpers and is never instantiated.
     */
    private AddressUtil() {
    }

    /**
     * The address as a DTO; null gives null, a missing phone a null number.
     */
    @SuppressWarnings("rawtypes")
    public static AddressDTO getAddressDTO(Address address) {
        // Checked first, so a null address yields null instead of a DTO.
        if (address == null) {
            return null;
        }
        // Each with call sets one field on the same DTO and returns it. A phone object that is
        // null gives a null number instead of a NullPointerException, and a phone whose number is
        // null passes that null through.
        return new AddressDTO()
                .withId(address.getId())
                .withAddressLine1(address.getAddressLine1())
                .withAddressLine2(address.getAddressLine2())
                .withAddressLine3(address.getAddressLine3())
                .withPostalCode(address.getPostalCode())
                .withFullName(address.getFullName())
                .withFirstName(address.getFirstName())
                .withLastName(address.getLastName())
                .withEmailAddress(address.getEmailAddress())
                .withCity(address.getCity())
                .withIsoCountryAlpha2(address.getIsoCountryAlpha2())
                .withStateProvinceRegion(address.getStateProvinceRegion())
                .withPhonePrimary(address.getPhonePrimary() != null ? address.getPhonePrimary().getPhoneNumber() : null)
                .withPhoneSecondary(address.getPhoneSecondary() != null ? address.getPhoneSecondary().getPhoneNumber() : null);
    }
}
