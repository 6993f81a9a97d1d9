/*
 * Maps one row of T_CREDIT_LOCK, identified by an account number and a node key together, with a
 * flag saying whether that pair is locked. The key lives in an embedded class, and the entity's
 * account number and node key accessors read and write that key directly. The key class compares
 * and hashes by both fields, which JPA relies on to match rows to entities by ID.
 */
package io.lanrara.core.credit.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * 적립 계정 Lock 구현체
 */
@Setter
@EqualsAndHashCode
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CREDIT_LOCK")
public class CreditLockImpl implements CreditLock {
    /**
     * New lock rows start unlocked; a null read from the column is also treated as unlocked by
     * isLocked.
     */
    @Column(name = "LOCKED")
    protected Boolean locked = false;

    /**
     * Only the key gets a generated getter; the flag is read through isLocked so a null value is
     * never returned.
     */
    @Getter
    @EmbeddedId
    CreditLockPk creditLockPk = new CreditLockPk();

    /** null 은 잠기지 않은 것으로 본다 */
    @Override
    public Boolean isLocked() {
        return locked == null ? false : locked.booleanValue();
    }

    @Override
    public String getAccountNumber() {
        return creditLockPk.getAccountNumber();
    }

    @Override
    public void setAccountNumber(String accountNumber) {
        // This writes part of the primary key, so it should be set before the entity is persisted;
        // the entity's identity is the pair of values in the key.
        creditLockPk.setAccountNumber(accountNumber);
    }

    @Override
    public String getNodeKey() {
        return creditLockPk.getNodeKey();
    }

    @Override
    public void setNodeKey(String nodeKey) {
        creditLockPk.setNodeKey(nodeKey);
    }

    /**
     * A composite ID class must be Serializable and define value equality; with both columns in
     * the key, one account can have a separate lock row for each node key.
     */
    @Embeddable
    public static class CreditLockPk implements Serializable {
        /** the account number */
        @Column(name = "ACCOUNT_NUMBER")
        protected String accountNumber;

        @Column(name = "NODE_KEY")
        protected String nodeKey;

        public String getAccountNumber() {
            return accountNumber;
        }

        public String getNodeKey() {
            return nodeKey;
        }

        public void setAccountNumber(final String accountNumber) {
            this.accountNumber = accountNumber;
        }

        public void setNodeKey(final String nodeKey) {
            this.nodeKey = nodeKey;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof CreditLockPk)) return false;
            final CreditLockPk other = (CreditLockPk) o;
            // canEqual lets a subclass that overrides it refuse equality with this class, keeping
            // equals symmetric.
            if (!other.canEqual((Object) this)) return false;
            final Object this$accountNumber = this.getAccountNumber();
            final Object other$accountNumber = other.getAccountNumber();
            // Two null account numbers count as equal; a null and a non-null do not.
            if (this$accountNumber == null ? other$accountNumber != null : !this$accountNumber.equals(other$accountNumber)) return false;
            final Object this$nodeKey = this.getNodeKey();
            final Object other$nodeKey = other.getNodeKey();
            if (this$nodeKey == null ? other$nodeKey != null : !this$nodeKey.equals(other$nodeKey)) return false;
            return true;
        }

        protected boolean canEqual(final Object other) {
            return other instanceof CreditLockPk;
        }

        /**
         * Uses the same two fields as equals, so equal keys always hash alike. A null field counts
         * as 43; with both null the result is (1 * 59 + 43) * 59 + 43 = 6061.
         */
        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $accountNumber = this.getAccountNumber();
            result = result * PRIME + ($accountNumber == null ? 43 : $accountNumber.hashCode());
            final Object $nodeKey = this.getNodeKey();
            result = result * PRIME + ($nodeKey == null ? 43 : $nodeKey.hashCode());
            return result;
        }

    }

}
