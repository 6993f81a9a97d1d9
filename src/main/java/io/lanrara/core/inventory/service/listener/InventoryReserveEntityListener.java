package io.lanrara.core.inventory.service.listener;

import io.lanrara.core.inventory.domain.InventoryReserve;

import javax.persistence.PostPersist;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * JPA listener of inventory reserves: after a reserve is inserted it publishes an
 * {@link InventoryReservePersistedEvent}. The persistence provider may create its own instance of
 * this class, so the application context handed to the bean is kept in a static field; the
 * transaction manager is looked up only when an event is published, since it depends on the
 * persistence unit that creates this listener.
 */
@Component("rcmInventoryReserveEntityListener")
public class InventoryReserveEntityListener implements ApplicationContextAware {

    private static final Logger log = LoggerFactory.getLogger(InventoryReserveEntityListener.class);

    private static final String TRANSACTION_MANAGER = "rcmTransactionManager";

    /**
     * Volatile because the bean sets it on one thread while instances created by the persistence
     * provider read it on others.
     */
    private static volatile ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        InventoryReserveEntityListener.applicationContext = applicationContext;
    }

    /**
     * Inside a transaction the event waits for the commit, so listeners read committed rows and do
     * not query the session while it is flushing.
     */
    @PostPersist
    public void postPersist(Object entity) {
        // Read once into a local so the callback below uses the same context even if the field is
        // set again later.
        final ApplicationContext context = applicationContext;
        // Until the bean has received the context, no event is published; entities other than
        // reserves are ignored.
        if (context == null || !(entity instanceof InventoryReserve)) {
            return;
        }
        final InventoryReservePersistedEvent event = new InventoryReservePersistedEvent((InventoryReserve) entity);
        if (TransactionSynchronizationManager.isSynchronizationActive()) {
            // A synchronization can only be registered while synchronization is active; otherwise
            // the event goes out at once below.
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
                @Override
                public void afterCommit() {
                    // The reserve is committed already; a failing listener is logged rather than
                    // reported to the caller as a failed reservation.
                    try {
                        publishInNewTransaction(context, event);
                    } catch (RuntimeException e) {
                        log.warn("Handling the persisted inventory reserve failed -- id: " + event.getInventoryReserve().getId(), e);
                    }
                }
            });
        } else {
            // Without active synchronization the listeners run now, before any commit.
            context.publishEvent(event);
        }
    }

    /**
     * The finished transaction is still bound after its commit, so the listeners get a new one of
     * their own to write in.
     */
    private static void publishInNewTransaction(ApplicationContext context, InventoryReservePersistedEvent event) {
        // Without the named transaction manager, the event is published with no transaction of its
        // own.
        if (!context.containsBean(TRANSACTION_MANAGER)) {
            context.publishEvent(event);
            return;
        }
        TransactionTemplate template = new TransactionTemplate(context.getBean(TRANSACTION_MANAGER, PlatformTransactionManager.class));
        // REQUIRES_NEW suspends what is still bound from the finished transaction for the
        // listeners' run and restores it after.
        template.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
        // A runtime exception from a listener rolls back only this new transaction, then reaches
        // the catch in afterCommit.
        template.executeWithoutResult(status -> context.publishEvent(event));
    }
}
