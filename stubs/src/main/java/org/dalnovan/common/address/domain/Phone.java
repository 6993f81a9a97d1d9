// Stand-in for the framework's phone: written from how this code calls it.
package org.dalnovan.common.address.domain;

import java.io.Serializable;

/**
 * A phone number of an address.
 */
public interface Phone extends Serializable {

    Long getId();

    void setId(Long id);

    String getCountryCode();

    void setCountryCode(String countryCode);

    String getPhoneNumber();

    void setPhoneNumber(String phoneNumber);

    String getExtension();

    void setExtension(String extension);
}
