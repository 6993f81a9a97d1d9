/*
 * Embeddable address columns that an entity maps into its own table, plus getFullAddress, which
 * builds one display line from them. The country code is stored but never put into that line.
 */
package io.lanrara.common.jpa.domain.embedded;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import org.apache.commons.lang3.StringUtils;

/**
 * An address embedded in an entity: postal code, address lines, city, state and country.
 */
@Embeddable
public class Address implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "POSTAL_CODE")
    protected String postalCode;

    @Column(name = "ADDRESS_LINE1")
    protected String addressLine1;

    @Column(name = "ADDRESS_LINE2")
    protected String addressLine2;

    @Column(name = "CITY")
    protected String city;

    @Column(name = "STATE_PROVINCE_REGION")
    protected String stateProvinceRegion;

    @Column(name = "ISO_COUNTRY_ALPHA2")
    protected String isoCountryAlpha2;

    /**
     * The non-blank parts joined with spaces: address lines, city, state, then the postal code
     * in brackets, e.g. "서울시 강남구 테헤란로 1 (06236)".
     */
    public String getFullAddress() {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{stateProvinceRegion, city, addressLine1, addressLine2}) {
            if (StringUtils.isNotBlank(part)) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part.trim());
            }
        }
        // The postal code comes last in brackets, with a space only when something comes before
        // it, so a postal code alone gives "(06236)".
        if (StringUtils.isNotBlank(postalCode)) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append('(').append(postalCode.trim()).append(')');
        }
        // With every part blank the result is an empty string, not null.
        return sb.toString();
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStateProvinceRegion() {
        return stateProvinceRegion;
    }

    public void setStateProvinceRegion(String stateProvinceRegion) {
        this.stateProvinceRegion = stateProvinceRegion;
    }

    public String getIsoCountryAlpha2() {
        return isoCountryAlpha2;
    }

    public void setIsoCountryAlpha2(String isoCountryAlpha2) {
        this.isoCountryAlpha2 = isoCountryAlpha2;
    }
}
