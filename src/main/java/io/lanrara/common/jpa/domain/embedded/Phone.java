/*
 * Embeddable phone columns (country code, number, extension), with getFullPhoneNumber joining them
 * into one display string.
 */
package io.lanrara.common.jpa.domain.embedded;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import org.apache.commons.lang3.StringUtils;

/**
 * A phone number embedded in an entity: country code, number and extension.
 */
@Embeddable
public class Phone implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "PHONE_COUNTRY_CODE")
    protected String countryCode;

    @Column(name = "PHONE_NUMBER")
    protected String phoneNumber;

    @Column(name = "PHONE_EXTENSION")
    protected String extension;

    /**
     * The number with its country code in front and its extension behind, e.g. "+82 02-123-4567
     * ext. 12"; null when there is no number.
     */
    public String getFullPhoneNumber() {
        // Nothing is built without a number: a blank or null number gives null, even when a
        // country code or extension is set.
        if (StringUtils.isBlank(phoneNumber)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isNotBlank(countryCode)) {
            // One leading plus is stripped before one is added, so "82" and "+82" both give "+82
            // ".
            sb.append('+').append(StringUtils.removeStart(countryCode.trim(), "+")).append(' ');
        }
        sb.append(phoneNumber.trim());
        // Example: country code "82", number " 02-123-4567 " and extension "12" give "+82
        // 02-123-4567 ext. 12". A blank extension leaves the suffix out.
        if (StringUtils.isNotBlank(extension)) {
            sb.append(" ext. ").append(extension.trim());
        }
        return sb.toString();
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
