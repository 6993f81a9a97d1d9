/*
 * Stores one postal code of a discriminate fee, or, when an end code is present, an inclusive
 * range of codes. The fee is a required many-to-one reference hidden from the admin screens, while
 * both codes are shown there in order. matches decides whether a given code falls under this
 * entry, by exact equality or by string comparison against both bounds.
 */
package io.lanrara.core.fulfillment.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.RequiredOverride;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Entity for one postal code, or a range of them, of a discriminate fee.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_FULFILLMENT_OPTION_DISC_POSTAL")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
@AdminPresentationClass(friendlyName = "DiscriminatePostalCodeImpl")
public class DiscriminatePostalCodeImpl implements DiscriminatePostalCode {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "DiscriminatePostalCode", columnName = "DISC_POSTAL_ID")
    protected Long id;

    /**
     * Excluded from the admin form, which edits only the two codes.
     */
    @ManyToOne(targetEntity = DiscriminateFeeImpl.class, optional = false)
    @JoinColumn(name = "DISC_FEE_ID")
    @AdminPresentation(excluded = true)
    protected DiscriminateFee discriminateFee;

    /**
     * The column is not nullable, but matches still guards against null for an entity that has not
     * been saved.
     */
    @Column(name = "POSTAL_CODE", nullable = false)
    @AdminPresentation(friendlyName = "DiscriminatePostalCodeImpl_PostalCode", order = 100, prominent = true, gridOrder = 100, requiredOverride = RequiredOverride.REQUIRED)
    protected String postalCode;

    /**
     * Optional. A blank value makes this entry a single code rather than a range.
     */
    @Column(name = "END_POSTAL_CODE")
    @AdminPresentation(friendlyName = "DiscriminatePostalCodeImpl_EndPostalCode", order = 200, prominent = true, gridOrder = 200)
    protected String endPostalCode;

    /**
     * Blank input never matches, and neither does an entry without a start code.
     */
    @Override
    public boolean matches(String code) {
        if (StringUtils.isBlank(code) || postalCode == null) {
            return false;
        }
        // Without an end code the match is exact and case-sensitive. An entry of "06000" matches
        // "06000" but not "06001".
        if (StringUtils.isBlank(endPostalCode)) {
            return postalCode.equals(code);
        }
        // Both bounds are inclusive and compared as strings, character by character. With the
        // range "06000" to "06999", "06500" matches because it is at least the start and at most
        // the end, while "07000" is past the end.
        return postalCode.compareTo(code) <= 0 && endPostalCode.compareTo(code) >= 0;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public DiscriminateFee getDiscriminateFee() {
        return discriminateFee;
    }

    @Override
    public void setDiscriminateFee(DiscriminateFee discriminateFee) {
        this.discriminateFee = discriminateFee;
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
    public String getEndPostalCode() {
        return endPostalCode;
    }

    @Override
    public void setEndPostalCode(String endPostalCode) {
        this.endPostalCode = endPostalCode;
    }
}
