// Stand-in for the framework's address: written from how this code calls it.
package org.dalnovan.common.address.domain;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;

@Entity
@Table(name = "BLC_ADDRESS")
public class AddressImpl implements Address {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ADDRESS_ID")
    protected Long id;

    @Column(name = "FIRST_NAME")
    protected String firstName;

    @Column(name = "LAST_NAME")
    protected String lastName;

    @Column(name = "FULL_NAME")
    protected String fullName;

    @Column(name = "EMAIL_ADDRESS")
    protected String emailAddress;

    @Column(name = "COMPANY_NAME")
    protected String companyName;

    @Column(name = "ADDRESS_LINE1")
    protected String addressLine1;

    @Column(name = "ADDRESS_LINE2")
    protected String addressLine2;

    @Column(name = "ADDRESS_LINE3")
    protected String addressLine3;

    @Column(name = "CITY")
    protected String city;

    @Column(name = "POSTAL_CODE")
    protected String postalCode;

    @Column(name = "STATE_PROV_REGION")
    protected String stateProvinceRegion;

    @Column(name = "ISO_COUNTRY_SUB")
    protected String isoCountrySubdivision;

    @Column(name = "ISO_COUNTRY_ALPHA2")
    protected String isoCountryAlpha2;

    @ManyToOne(targetEntity = PhoneImpl.class, cascade = CascadeType.ALL)
    @JoinColumn(name = "PHONEPRIMARY_ID")
    protected Phone phonePrimary;

    @ManyToOne(targetEntity = PhoneImpl.class, cascade = CascadeType.ALL)
    @JoinColumn(name = "PHONESECONDARY_ID")
    protected Phone phoneSecondary;

    @ManyToOne(targetEntity = PhoneImpl.class, cascade = CascadeType.ALL)
    @JoinColumn(name = "PHONEFAX_ID")
    protected Phone phoneFax;
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public String getFullName() {
        return fullName;
    }

    @Override
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    @Override
    public String getEmailAddress() {
        return emailAddress;
    }

    @Override
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    @Override
    public String getCompanyName() {
        return companyName;
    }

    @Override
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    @Override
    public String getAddressLine1() {
        return addressLine1;
    }

    @Override
    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    @Override
    public String getAddressLine2() {
        return addressLine2;
    }

    @Override
    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    @Override
    public String getAddressLine3() {
        return addressLine3;
    }

    @Override
    public void setAddressLine3(String addressLine3) {
        this.addressLine3 = addressLine3;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String getPostalCode() {
        return postalCode;
    }

    @Override
    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    @Override
    public String getStateProvinceRegion() {
        return stateProvinceRegion;
    }

    @Override
    public void setStateProvinceRegion(String stateProvinceRegion) {
        this.stateProvinceRegion = stateProvinceRegion;
    }

    @Override
    public String getIsoCountrySubdivision() {
        return isoCountrySubdivision;
    }

    @Override
    public void setIsoCountrySubdivision(String isoCountrySubdivision) {
        this.isoCountrySubdivision = isoCountrySubdivision;
    }

    @Override
    public String getIsoCountryAlpha2() {
        return isoCountryAlpha2;
    }

    @Override
    public void setIsoCountryAlpha2(String isoCountryAlpha2) {
        this.isoCountryAlpha2 = isoCountryAlpha2;
    }

    @Override
    public Phone getPhonePrimary() {
        return phonePrimary;
    }

    @Override
    public void setPhonePrimary(Phone phonePrimary) {
        this.phonePrimary = phonePrimary;
    }

    @Override
    public Phone getPhoneSecondary() {
        return phoneSecondary;
    }

    @Override
    public void setPhoneSecondary(Phone phoneSecondary) {
        this.phoneSecondary = phoneSecondary;
    }

    @Override
    public Phone getPhoneFax() {
        return phoneFax;
    }

    @Override
    public void setPhoneFax(Phone phoneFax) {
        this.phoneFax = phoneFax;
    }
    @Override
    public String getFullAddress() {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[] { addressLine1, addressLine2, addressLine3, city, stateProvinceRegion, postalCode }) {
            if (StringUtils.isNotBlank(part)) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part.trim());
            }
        }
        return sb.toString();
    }

    @Override
    public boolean hasAddressLine() {
        return StringUtils.isNotBlank(addressLine1) || StringUtils.isNotBlank(addressLine2) || StringUtils.isNotBlank(addressLine3);
    }

    @Override
    public boolean hasAddress() {
        return hasAddressLine() || StringUtils.isNotBlank(city) || StringUtils.isNotBlank(postalCode);
    }

    @Override
    public Address clone() {
        AddressImpl copy = new AddressImpl();
        copy.firstName = firstName;
        copy.lastName = lastName;
        copy.fullName = fullName;
        copy.emailAddress = emailAddress;
        copy.companyName = companyName;
        copy.addressLine1 = addressLine1;
        copy.addressLine2 = addressLine2;
        copy.addressLine3 = addressLine3;
        copy.city = city;
        copy.postalCode = postalCode;
        copy.stateProvinceRegion = stateProvinceRegion;
        copy.isoCountrySubdivision = isoCountrySubdivision;
        copy.isoCountryAlpha2 = isoCountryAlpha2;
        copy.phonePrimary = copyPhone(phonePrimary);
        copy.phoneSecondary = copyPhone(phoneSecondary);
        copy.phoneFax = copyPhone(phoneFax);
        return copy;
    }

    protected Phone copyPhone(Phone phone) {
        if (phone == null) {
            return null;
        }
        Phone copy = new PhoneImpl();
        copy.setCountryCode(phone.getCountryCode());
        copy.setPhoneNumber(phone.getPhoneNumber());
        copy.setExtension(phone.getExtension());
        return copy;
    }
}
