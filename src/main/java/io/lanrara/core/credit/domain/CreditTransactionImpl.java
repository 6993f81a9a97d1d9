/*
 * Records one change to a credit's balance as a persisted entity, with its process type, amount,
 * cause, confirmation flag, availability window and active and archived flags, and configures how
 * the admin screens list and edit it. Each transaction belongs to one Credit and owns a list of
 * CreditTransactionXrefImpl rows that point back to it. Those rows are written through this
 * entity's cascade and removed when dropped from the list. Equality and hashing use the scalar
 * fields plus the xref list, and each xref compares its linked transactions only by id.
 */
package io.lanrara.core.credit.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;
import org.dalnovan.common.admin.domain.AdminMainEntity;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationAdornedTargetCollection;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.common.presentation.override.PropertyType;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Cascade;

/**
 * 크레딧 변경이력 엔티티
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CREDIT_TRANSACTION")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "rcmCreditElements")
@AdminPresentationClass(friendlyName = "CreditTransactionImpl",
        populateToOneFields = PopulateToOneFieldsEnum.TRUE)
@AdminPresentationMergeOverrides({
        // Marks the two availability columns as prominent and places them in the grid at 500 and
        // 600, after type (100), amount (200) and cause (300).
        @AdminPresentationMergeOverride(name = "availableAt", mergeEntries = {
                @AdminPresentationMergeEntry(propertyType = PropertyType.AdminPresentation.PROMINENT, booleanOverrideValue = true),
                @AdminPresentationMergeEntry(propertyType = PropertyType.AdminPresentation.GRIDORDER, intOverrideValue = 500)
        }),
        @AdminPresentationMergeOverride(name = "availableUntil", mergeEntries = {
                @AdminPresentationMergeEntry(propertyType = PropertyType.AdminPresentation.PROMINENT, booleanOverrideValue = true),
                @AdminPresentationMergeEntry(propertyType = PropertyType.AdminPresentation.GRIDORDER, intOverrideValue = 600)
        })
})
@Getter
@Setter
public class CreditTransactionImpl implements CreditTransaction, AdminMainEntity {

    // The key comes from the named "CreditTransaction" generator, so it stays null until the
    // entity is persisted.
    @Id
    @Column(name = "TRANSACTION_ID")
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CreditTransaction")
    protected Long id;

    // This link is required (optional = false), and only REFRESH cascades along it, so saving or
    // deleting a transaction never saves or deletes its Credit. It is excluded from the admin
    // form.
    @ManyToOne(targetEntity = CreditImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "CREDIT_ID")
    @IndexField
    @AdminPresentation(excluded = true)
    @AdminPresentationToOneLookup
    protected Credit credit;

    // The value is stored as a plain String, and the admin field limits it to the codes of the
    // enumeration class named in the annotation.
    @Column(name = "PROCESS_TYPE")
    @IndexField
    @AdminPresentation(friendlyName = "CreditTransactionImpl_CreditProcessType", order = 100,
            prominent = true, gridOrder = 100,
            broadleafEnumeration = "io.lanrara.core.credit.domain.type.CreditProcessType",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION)
    protected String creditProcessType;

    // Precision 19 with scale 5 allows up to 14 integer digits and 5 decimals.
    @Column(name = "AMOUNT", precision = 19, scale = 5)
    @AdminPresentation(friendlyName = "CreditTransactionImpl_Amount", order = 200,
            prominent = true, gridOrder = 200,
            fieldType = SupportedFieldType.MONEY)
    protected BigDecimal amount;

    // New instances start as false, but the column can hold null for loaded rows, which is why
    // isConfirmed guards against it.
    @Column(name = "IS_CONFIRMED")
    protected Boolean confirmed = false;

    @Column(name = "TRANSACTION_CAUSE")
    @IndexField
    @AdminPresentation(friendlyName = "CreditTransactionImpl_Cause", order = 300,
            prominent = true, gridOrder = 300,
            broadleafEnumeration = "io.lanrara.core.credit.domain.type.CreditAddType",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION)
    protected String cause;

    @Column(name = "TRANSACTION_DESCRIPTION")
    @Text
    @AdminPresentation(friendlyName = "CreditTransactionImpl_Description", order = 400,
            largeEntry = true)
    protected String description;

    // This is the inverse side: the xref's creditTransaction column is written, not this list.
    // MERGE and PERSIST cascade, so saving the transaction saves new xrefs. Removing an xref from
    // the list deletes its row. Batch size 10 lets the collections of up to 10 transactions load
    // in one query.
    @OneToMany(targetEntity = CreditTransactionXrefImpl.class, mappedBy = "creditTransaction",
            orphanRemoval = true)
    @Cascade(value = {org.hibernate.annotations.CascadeType.MERGE, org.hibernate.annotations.CascadeType.PERSIST})
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmCreditElements")
    @BatchSize(size = 10)
    @AdminPresentationAdornedTargetCollection(targetObjectProperty = "creditTransaction",
            parentObjectProperty = "parentCreditTransaction",
            friendlyName = "CreditTransactionImpl_CreditTransactionXrefs", gridVisibleFields = {
            "parentCreditTransaction", "amount"})
    protected List<CreditTransactionXref> creditTransactionXrefs = new ArrayList<>();

    // Availability window and soft-delete state; the credit balance formulas read these columns.
    @Column(name = "AVAILABLE_AT")
    @AdminPresentation(friendlyName = "CreditTransactionImpl_AvailableAt", order = 500)
    protected LocalDateTime availableAt;

    // Listed in the grid at position 600 through the class-level override.
    @Column(name = "AVAILABLE_UNTIL")
    @AdminPresentation(friendlyName = "CreditTransactionImpl_AvailableUntil", order = 600)
    protected LocalDateTime availableUntil;

    // New instances start active and not archived.
    @Column(name = "IS_ACTIVE")
    @AdminPresentation(excluded = true)
    protected Boolean active = true;

    @Column(name = "IS_ARCHIVED")
    @AdminPresentation(excluded = true)
    protected Boolean archived = false;

    @Override
    public Boolean isConfirmed() {
        // Unlike the getConfirmed getter, which returns the raw Boolean, this maps a null column
        // to false.
        return confirmed == null ? false : confirmed;
    }

    @Override
    public String getMainEntityName() {
        // The label is the process type and amount joined by a space, for example "X" and 12.5
        // give "X 12.5". When both are null the label is "null null".
        return getCreditProcessType() + " " + getAmount();
    }

    @Override
    public void addCreditTransactionXref(CreditTransactionXref xref) {
        // The list is recreated here because the setter can replace it with null.
        if (creditTransactionXrefs == null) creditTransactionXrefs = new ArrayList<>();
        // Only the list is updated. The caller must also set the xref's creditTransaction, since
        // that side writes the join column.
        creditTransactionXrefs.add(xref);
    }

    // credit is deliberately left out of equality
    @Override
    public boolean equals(final Object o) {
        // Instances are compared field by field in a fixed order, and the first difference returns
        // false.
        if (o == this) return true;
        if (!(o instanceof CreditTransactionImpl)) return false;
        CreditTransactionImpl other = (CreditTransactionImpl) o;
        // This check lets a subclass that overrides canEqual refuse to equal a base instance,
        // which keeps equality symmetric.
        if (!other.canEqual(this)) return false;

        Object thisId = getId();
        Object otherId = other.getId();
        // Two nulls count as equal. A null on only one side counts as unequal.
        if (thisId == null ? otherId != null : !thisId.equals(otherId)) return false;
        // This compares the raw Boolean, so a null confirmed does not equal false here, even
        // though isConfirmed reports both as false.
        Object thisConfirmed = getConfirmed();
        Object otherConfirmed = other.getConfirmed();
        if (thisConfirmed == null ? otherConfirmed != null : !thisConfirmed.equals(otherConfirmed)) return false;
        Object thisProcessType = getCreditProcessType();
        Object otherProcessType = other.getCreditProcessType();
        if (thisProcessType == null ? otherProcessType != null : !thisProcessType.equals(otherProcessType)) return false;
        Object thisAmount = getAmount();
        Object otherAmount = other.getAmount();
        if (thisAmount == null ? otherAmount != null : !thisAmount.equals(otherAmount)) return false;
        Object thisCause = getCause();
        Object otherCause = other.getCause();
        if (thisCause == null ? otherCause != null : !thisCause.equals(otherCause)) return false;
        Object thisDescription = getDescription();
        Object otherDescription = other.getDescription();
        if (thisDescription == null ? otherDescription != null : !thisDescription.equals(otherDescription)) return false;
        Object thisXrefs = getCreditTransactionXrefs();
        Object otherXrefs = other.getCreditTransactionXrefs();
        // The lists are compared with the list's own equals, which uses each xref's equals in
        // order.
        if (thisXrefs == null ? otherXrefs != null : !thisXrefs.equals(otherXrefs)) return false;
        return true;
    }

    // A subclass that adds fields should override this so base instances are not equal to it.
    protected boolean canEqual(final Object other) {
        return other instanceof CreditTransactionImpl;
    }

    @Override
    public int hashCode() {
        // The hash covers the same fields as equals, so equal instances hash equal. Each null adds
        // 43, so a null id gives 1*59+43 = 102 after the first step.
        final int prime = 59;
        int result = 1;
        Object idValue = getId();
        result = result * prime + (idValue == null ? 43 : idValue.hashCode());
        Object confirmedValue = getConfirmed();
        result = result * prime + (confirmedValue == null ? 43 : confirmedValue.hashCode());
        Object processTypeValue = getCreditProcessType();
        result = result * prime + (processTypeValue == null ? 43 : processTypeValue.hashCode());
        Object amountValue = getAmount();
        result = result * prime + (amountValue == null ? 43 : amountValue.hashCode());
        Object causeValue = getCause();
        result = result * prime + (causeValue == null ? 43 : causeValue.hashCode());
        Object descriptionValue = getDescription();
        result = result * prime + (descriptionValue == null ? 43 : descriptionValue.hashCode());
        Object xrefsValue = getCreditTransactionXrefs();
        result = result * prime + (xrefsValue == null ? 43 : xrefsValue.hashCode());
        return result;
    }
}
