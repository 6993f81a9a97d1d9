// Stand-in for the framework's utilities: written from how this code calls it.
package org.dalnovan.common.util;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * Starts and ends a programmatic transaction.
 */
public final class TransactionUtils {

    private TransactionUtils() {
    }

    public static TransactionStatus createTransaction(String name, int propagationBehavior, PlatformTransactionManager transactionManager) {
        return createTransaction(name, propagationBehavior, transactionManager, false);
    }

    public static TransactionStatus createTransaction(String name, int propagationBehavior, PlatformTransactionManager transactionManager, boolean isReadOnly) {
        DefaultTransactionDefinition definition = new DefaultTransactionDefinition();
        definition.setName(name);
        definition.setPropagationBehavior(propagationBehavior);
        definition.setReadOnly(isReadOnly);
        return transactionManager.getTransaction(definition);
    }

    /** Commits, or rolls back when asked or when the transaction is marked rollback-only. */
    public static void finalizeTransaction(TransactionStatus status, PlatformTransactionManager transactionManager, boolean isError) {
        if (status.isCompleted()) {
            return;
        }
        if (isError || status.isRollbackOnly()) {
            transactionManager.rollback(status);
        } else {
            transactionManager.commit(status);
        }
    }
}
