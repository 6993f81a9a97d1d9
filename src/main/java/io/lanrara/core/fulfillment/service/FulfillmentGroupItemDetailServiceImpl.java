/*
 * Creates, reads and removes the details attached to fulfillment group items. Creation builds a
 * seed, runs the workflow processor bean fulfillmentItemDetail taken from the ApplicationContext,
 * and then passes the response to the extension handlers. The archive methods strip matching
 * details from the items' detail lists and save the owning groups only when something was removed;
 * reads and blank-instance creation go straight to the DAO.
 */
package io.lanrara.core.fulfillment.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.fulfillment.dao.FulfillmentGroupItemDetailDao;
import io.lanrara.core.fulfillment.service.extension.FulfillmentGroupItemDetailServiceExtensionHandler;
import io.lanrara.core.fulfillment.service.extension.FulfillmentGroupItemDetailServiceExtensionManager;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetailPayment;
import io.lanrara.core.order.service.dto.FulfillmentItemForm;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.workflow.fulfillment.FulfillmentItemResponse;
import io.lanrara.core.workflow.fulfillment.FulfillmentItemSeed;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.Processor;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmFulfillmentGroupItemDetailService")
public class FulfillmentGroupItemDetailServiceImpl implements FulfillmentGroupItemDetailService, ApplicationContextAware {
    @Resource(name = "rcmFulfillmentGroupItemDetailDao")
    protected FulfillmentGroupItemDetailDao dao;

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "rcmFulfillmentGroupItemDetailServiceExtensionManager")
    protected FulfillmentGroupItemDetailServiceExtensionManager extensionManager;

    /**
     * Set by Spring through setApplicationContext. createFulfillmentGroupItemDetails needs it to
     * look up the processor.
     */
    protected ApplicationContext applicationContext;

    @SuppressWarnings("UnusedReturnValue")
    protected FulfillmentGroupItemDetail save(FulfillmentGroupItemDetail detail) {
        return dao.save(detail);
    }

    @Override
    public FulfillmentGroupItemDetail createFulfillmentGroupItemDetail() {
        return dao.createFulfillmentGroupItemDetail();
    }

    @Override
    public FulfillmentGroupItemDetailPayment createFulfillmentGroupItemDetailPayment() {
        return dao.createFulfillmentGroupItemDetailPayment();
    }

    @Transactional(value = "rcmTransactionManager")
    @Override
    public void archiveFulfillmentGroupItemDetailsByClaimId(List<Long> fulfillmentGroupItemIds, Long claimId) {
        // Each distinct owning group is collected once, by equals, so a group that owns several
        // listed items is saved only one time.
        List<FulfillmentGroup> fgs = new ArrayList<>();
        boolean save = false;
        for (Long fgiId : fulfillmentGroupItemIds) {
            FulfillmentGroupItem fgi = fulfillmentGroupService.findFulfillmentGroupItemById(fgiId);
            List<FulfillmentGroupItemDetail> removal = new ArrayList<>();
            for (FulfillmentGroupItemDetail detail : fgi.getFulfillmentGroupItemDetails()) {
                // The null check skips details that have no claim. Long.equals compares values,
                // which == would not do reliably for boxed ids.
                if ( detail.getClaimId() != null && detail.getClaimId().equals(claimId))
                    removal.add(detail);
            }
            if (CollectionUtils.isNotEmpty(removal)) {
                save = true;
                fgi.getFulfillmentGroupItemDetails().removeAll(removal);
            }

            if (!fgs.contains(fgi.getFulfillmentGroup())) {
                fgs.add(fgi.getFulfillmentGroup());
            }
        }

        // The flag is shared across all items, so once any item loses a detail every collected
        // group is saved. For example, items 1 and 2 in group A and item 3 in group B, with a
        // match only on item 1, saves both A and B.
        if (save) {
            for (FulfillmentGroup fg : fgs) {
                fulfillmentGroupService.save(fg);
            }
        }
    }

    @Override
    public List<FulfillmentGroupItemDetail> getFulfillmentGroupItemDetailsByClaimId(Long claimId) {
        return dao.getFulfillmentGroupItemDetailsByClaimId(claimId);
    }

    @Override
    public List<FulfillmentGroupItemDetail> getFulfillmentGroupItemDetails(Order order, FulfillmentGroupItemDetailType type) {
        return dao.getFulfillmentGroupItemDetails(order, type);
    }

    @Transactional(value = "rcmTransactionManager")
    @Override
    public void archiveFulfillmentGroupItemDetails(FulfillmentGroup fulfillmentGroup, FulfillmentGroupItemDetailType type) {
        boolean save = false;
        for (FulfillmentGroupItem item : fulfillmentGroup.getFulfillmentGroupItems()) {
            List<FulfillmentGroupItemDetail> removal = new ArrayList<>();
            for (FulfillmentGroupItemDetail detail : item.getFulfillmentGroupItemDetails()) {
                // A detail matches when its own type or its parent type equals the requested type,
                // so archiving a parent type also strips details of its child types.
                if ( detail.getFulfillmentGroupItemDetailType().equals(type) ||
                        EnumTypeUtil.equals(detail.getFulfillmentGroupItemDetailType().getParentType(), type))
                    removal.add(detail);
            }
            if (CollectionUtils.isNotEmpty(removal)) {
                save = true;
                // Matches are gathered first and removed afterwards, because removing from a list
                // while iterating over it can throw ConcurrentModificationException.
                item.getFulfillmentGroupItemDetails().removeAll(removal);
            }
        }

        if (save) {
            fulfillmentGroupService.save(fulfillmentGroup);
        }
    }

    @Transactional(value = "rcmTransactionManager")
    @Override
    public FulfillmentItemResponse createFulfillmentGroupItemDetails(FulfillmentGroupItemDetailType type, FulfillmentItemForm[] fulfillmentItemForms, Customer customer, Long claimId) {
        FulfillmentItemSeed seed = new FulfillmentItemSeed(type, fulfillmentItemForms, customer);

        if (claimId != null)
            seed.setClaimId(claimId);

        // Looked up by name on each call instead of being injected, so the processor is resolved
        // from the context at run time.
        Processor processor = (Processor) applicationContext.getBean("fulfillmentItemDetail");
        try {
            ProcessContext<FulfillmentItemSeed> context = processor.doActivities(seed);
            FulfillmentItemResponse response = new FulfillmentItemResponse(context.getSeedData());
            ((FulfillmentGroupItemDetailServiceExtensionHandler) extensionManager.getProxy()).postProcessCreateFulfillmentGroupItemDetails(response);
            return response;
        } catch (WorkflowException e) {
            e.printStackTrace();
            return new FulfillmentItemResponse(new ErrorDTO(e));
        }
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }
}
