// Stand-in for the framework's address: written from how this code calls it.
package org.dalnovan.common.address.domain;

import java.io.Serializable;

/**
 * A postal address with its contact phones.
 */
public interface Address extends Serializable {

    Long getId();

    void setId(Long id);

    String getFirstName();

    void setFirstName(String firstName);

    String getLastName();

    void setLastName(String lastName);

    String getFullName();

    void setFullName(String fullName);

    String getEmailAddress();

    void setEmailAddress(String emailAddress);

    String getCompanyName();

    void setCompanyName(String companyName);

    String getAddressLine1();

    void setAddressLine1(String addressLine1);

    String getAddressLine2();

    void setAddressLine2(String addressLine2);

    String getAddressLine3();

    void setAddressLine3(String addressLine3);

    String getCity();

    void setCity(String city);

    String getPostalCode();

    void setPostalCode(String postalCode);

    String getStateProvinceRegion();

    void setStateProvinceRegion(String stateProvinceRegion);

    String getIsoCountrySubdivision();

    void setIsoCountrySubdivision(String isoCountrySubdivision);

    String getIsoCountryAlpha2();

    void setIsoCountryAlpha2(String isoCountryAlpha2);

    Phone getPhonePrimary();

    void setPhonePrimary(Phone phonePrimary);

    Phone getPhoneSecondary();

    void setPhoneSecondary(Phone phoneSecondary);

    Phone getPhoneFax();

    void setPhoneFax(Phone phoneFax);
    /** The address lines, city, region and postal code joined with spaces, skipping the empty ones. */
    String getFullAddress();

    /** True when an address line is filled in. */
    boolean hasAddressLine();

    /** True when an address line, the city or the postal code is filled in. */
    boolean hasAddress();

    /** A new, unsaved address with the same values and copies of the phones. */
    Address clone();
}
