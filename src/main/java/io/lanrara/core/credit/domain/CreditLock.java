package io.lanrara.core.credit.domain;

import java.io.Serializable;

/**
 * 적립 계정 Lock
 * <p>
 * A lock of a credit account held by one node, identified by its node key; only the holder of the
 * key releases it.
 */
public interface CreditLock extends Serializable {

    Boolean isLocked();

    void setLocked(Boolean locked);

    String getAccountNumber();

    void setAccountNumber(String accountNumber);

    /**
     * The key of the node holding the lock. Unlocking with another key leaves the lock in place.
     */
    String getNodeKey();

    void setNodeKey(String nodeKey);
}
