/*
 * Runs a fulfillment workflow over one fulfillment group while holding a lock for that group. The
 * id and group overloads build up to a FulfillmentSeed with an empty map and hand it to the seed
 * overload. That overload acquires the lock and runs the processor bean named by the workflow
 * type; in a finally block it then releases the lock and builds a status-tracking entry. Workflow
 * failures and missing-attribute failures reach the caller as a FulfillmentException that carries
 * the seed.
 */
package io.lanrara.core.fulfillment.service;

import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.fulfillment.service.exception.FulfillmentException;
import io.lanrara.core.order.domain.FulfillmentGroupStatusTracking;
import io.lanrara.core.order.domain.FulfillmentGroupStatusTrackingImpl;
import io.lanrara.core.order.service.FulfillmentGroupLockService;
import io.lanrara.core.workflow.fulfillment.FulfillmentResponse;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;

import java.util.HashMap;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.Processor;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.exception.RequiredAttributeNotProvidedException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Service;

@Service(value = "rcmFulfillmentService")
public class FulfillmentServiceImpl implements FulfillmentService, ApplicationContextAware {
    private static final Logger log = LoggerFactory.getLogger(FulfillmentServiceImpl.class);

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "rcmFulfillmentGroupLockService")
    protected FulfillmentGroupLockService fulfillmentGroupLockService;

    @Resource(name = "rcmFulfillmentGroupItemDetailService")
    protected FulfillmentGroupItemDetailService fulfillmentGroupItemDetailService;

    protected ApplicationContext applicationContext;

    @Override
    public FulfillmentResponse performFulfillmentProcess(Long fulfillmentGroupId, FulfillmentWorkflowType workflowType) throws FulfillmentException {
        FulfillmentGroup fg = fulfillmentGroupService.findFulfillmentGroupById(fulfillmentGroupId);
        // A missing group ends the call before any lock is taken, and the exception's seed holds
        // only the workflow type.
        if (fg == null) {
            throw new FulfillmentException("platform.message.core.fulfillment.fg.not.exist", new FulfillmentSeed().withWorkflowType(workflowType));
        }

        return performFulfillmentProcess(fg, workflowType);
    }

    @Override
    public FulfillmentResponse performFulfillmentProcess(FulfillmentGroup fulfillmentGroup, FulfillmentWorkflowType workflowType) throws FulfillmentException {
        FulfillmentSeed seed = new FulfillmentSeed(fulfillmentGroup, workflowType, new HashMap<>());
        return performFulfillmentProcess(seed);
    }

    @Override
    public FulfillmentResponse performFulfillmentProcess(FulfillmentSeed seed) throws FulfillmentException {
        final FulfillmentGroup fulfillmentGroup = seed.getFulfillmentGroup();
        final FulfillmentWorkflowType workflowType = seed.getWorkflowType();

        // Acquired before the try block, so a refused lock throws without reaching the finally
        // block, which would otherwise release a lock this call never held.
        Boolean isLock = this.fulfillmentGroupLockService.acquireLock(fulfillmentGroup.getId());
        if (!isLock) {
            // This exception carries a fresh seed with an empty map rather than the caller's seed,
            // so any data the caller put in the seed is not in it.
            throw new FulfillmentException("This fulfillment group is already in the process, unable to fulfillment process -- id: " + fulfillmentGroup.getId(), new FulfillmentSeed(fulfillmentGroup, workflowType, new HashMap<>()));
        }

        try {
            fulfillmentGroup.getStatus();

            // The workflow type supplies the bean name, so each workflow type selects its own
            // processor.
            Processor processor = (Processor) applicationContext.getBean(workflowType.getBeanName());
            processor.doActivities(seed);
            seed.withFulfillmentGroup(fulfillmentGroup);
            return new FulfillmentResponse().withFulfillmentSeed(seed);
        } catch (WorkflowException e) {
            // Workflow errors keep only their root cause, and missing-attribute errors keep only
            // their direct cause. Any other exception passes through unwrapped after the finally
            // block has run.
            throw new FulfillmentException("Unable to fulfillment workflow process -- id: " + fulfillmentGroup.getId(), e.getRootCause(), seed);
        } catch (RequiredAttributeNotProvidedException e) {
            throw new FulfillmentException("Unable to fulfillment workflow process -- id: " + fulfillmentGroup.getId(), e.getCause(), seed);
        } finally {
            // Runs on success and on both handled failures, releasing the lock before the tracking
            // entry is built. If releaseLock throws, no entry is built.
            this.fulfillmentGroupLockService.releaseLock(fulfillmentGroup.getId());
            this.addFulfillmentStatusTracking(fulfillmentGroup, workflowType);
        }
    }

    protected void addFulfillmentStatusTracking(FulfillmentGroup fulfillmentGroup, FulfillmentWorkflowType workflowType) {
        // The entry's status comes from the workflow type and its message names that type, for
        // example a type whose getType() returns T gives "Updated By T Workflow"; the entry is
        // linked to the group.
        FulfillmentGroupStatusTracking statusTracking = new FulfillmentGroupStatusTrackingImpl();
        statusTracking.setStatus(workflowType.getStatus());
        statusTracking.setMessage("Updated By " + workflowType.getType() + " Workflow");
        statusTracking.setFulfillmentGroup(fulfillmentGroup);
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }
}
