/*
 * Links a credit transaction to a parent credit transaction and records the amount carried between
 * them. Both links are required many-to-one references to CreditTransactionImpl, and only REFRESH
 * cascades along them. The creditTransaction link is the owning side of that entity's xref list.
 * Equality and hashing use this row's id and amount and only the ids of the two linked
 * transactions.
 */
package io.lanrara.core.credit.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.math.BigDecimal;
import java.util.Objects;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.common.presentation.override.PropertyType;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 크레딧 적용 이력의 Xref 엔티티 입니다.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CREDIT_TRANSACTION_XREF")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "rcmCreditElements")
@AdminPresentationClass(friendlyName = "CreditTransactionXrefImpl",
        populateToOneFields = PopulateToOneFieldsEnum.TRUE
)
@AdminPresentationMergeOverrides({
        // Sets the read-only override on every field of the admin view.
        @AdminPresentationMergeOverride(name = "", mergeEntries = {
                @AdminPresentationMergeEntry(propertyType = PropertyType.AdminPresentation.READONLY, booleanOverrideValue = true),
        })
})
@Getter
@Setter
public class CreditTransactionXrefImpl implements CreditTransactionXref {
    // The key comes from the "CreditTransactionXref" generator and is null until persist.
    @Id
    @Column(name = "XREF_ID")
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CreditTransactionXref")
    protected Long id;

    // The admin form shows this reference as a lookup field.
    @ManyToOne(targetEntity = CreditTransactionImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "PARENT_TRANSACTION_ID")
    @IndexField
    @AdminPresentation(friendlyName = "CreditTransactionXrefImpl_ParentCreditTransaction")
    @AdminPresentationToOneLookup
    protected CreditTransaction parentCreditTransaction;

    // The parent list maps to this field through mappedBy, so this column is what stores the link.
    // It is hidden in the form because the xref is edited from the owning transaction's
    // collection.
    @ManyToOne(targetEntity = CreditTransactionImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "TRANSACTION_ID")
    @IndexField
    @AdminPresentation(excluded = true)
    @AdminPresentationToOneLookup
    protected CreditTransaction creditTransaction;

    @Column(name = "AMOUNT", precision = 19, scale = 5)
    @AdminPresentation(friendlyName = "CreditTransactionXrefImpl_Amount", order = 200,
            prominent = true, gridOrder = 200,
            fieldType = SupportedFieldType.MONEY)
    protected BigDecimal amount;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // The argument must be this class or a subclass of it.
        if (!getClass().isAssignableFrom(obj.getClass())) return false;
        CreditTransactionXref p = (CreditTransactionXref) obj;

        // A null id makes the result false, so two unsaved xrefs are never equal unless they are
        // the same instance.
        boolean eq = id != null && id.equals(p.getId()) && Objects.equals(amount, p.getAmount());
        if (eq) {
            // The linked transactions are compared by id, not by entity equals. The transaction's
            // own equals compares its xref list, so comparing entities would loop back here. A
            // side that is null on this object is not checked.
            if (creditTransaction != null) {
                if(p.getCreditTransaction() == null) return false;
                if (!p.getCreditTransaction().getId().equals(creditTransaction.getId())) return false;
            }
            if (parentCreditTransaction != null) {
                if(p.getParentCreditTransaction() == null) return false;
                if (!p.getParentCreditTransaction().getId().equals(parentCreditTransaction.getId()))
                    return false;
            }
        }
        return eq;
    }

    @Override
    public int hashCode() {
        // The hash mixes the id, the amount and the two linked ids with prime 31, and a null adds
        // 0. This matches the fields equals reads.
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((id == null) ? 0 : id.hashCode());
        result = prime * result
                + ((amount == null) ? 0 : amount.hashCode());
        result = prime * result
                + ((creditTransaction == null) ? 0 : Objects.hashCode(creditTransaction.getId()));
        result = prime * result
                + ((parentCreditTransaction == null) ? 0 : Objects.hashCode(parentCreditTransaction.getId()));
        return result;
    }

}
