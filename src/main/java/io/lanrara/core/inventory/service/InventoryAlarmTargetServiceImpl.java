/*
 * Keeps one alarm target per SKU and runs the batch that sends restock alarms for those targets.
 * addInventoryAlarmTarget creates a target, or resets an existing one, with its sent flag false.
 * The remove methods delete a target. notifyInventoryAlarmTargetByBatch pages through all targets.
 * For each target with an active SKU, notifyInventoryAlarmTarget checks physical-ship stock, pages
 * through that SKU's alarms, sends each one through NotifyService and waits for the result, then
 * records each alarm's success or failure. Targets whose SKU had stock are marked successful in
 * one update after every page is done. Both paging loops use the configured page size.
 */
package io.lanrara.core.inventory.service;

import io.lanrara.common.notification.service.NotifyService;
import io.lanrara.common.notification.service.dto.MessageDTO;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.core.inventory.dao.InventoryAlarmTargetDao;
import io.lanrara.core.inventory.domain.InventoryAlarm;
import io.lanrara.core.inventory.domain.InventoryAlarmTarget;
import io.lanrara.core.inventory.service.type.InventoryAlarmMethodType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.inventory.service.InventoryService;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.concurrent.ListenableFuture;

@Service("rcmInventoryAlarmTargetService")
public class InventoryAlarmTargetServiceImpl implements InventoryAlarmTargetService {

    @Resource(name="rcmInventoryAlarmTargetDao")
    protected InventoryAlarmTargetDao inventoryAlarmTargetDao;

    @Resource(name="blCatalogService")
    protected CatalogService catalogService;

    @Resource(name="rcmNotifyService")
    protected NotifyService notifyService;

    @Resource(name="blInventoryService")
    protected InventoryService inventoryService;

    @Resource(name="rcmInventoryAlarmService")
    protected InventoryAlarmService inventoryAlarmService;

    /**
     * Page size for both paging loops, read from configuration with a default of 10.
     */
    @Value("${platform.config.inventory.alarm.target.page.size:10}")
    protected int pageSize;

    private static final String INVENTORY_ALARM_MESSAGE_ALIAS = "inventoryAlarm";

    private static final String INVENTORY_ALARM_ENDPOINT_TYPE = "INVENTORY_ALARM";

    /**
     * Upsert keyed by SKU. A new target is created for the SKU found by id. An existing target
     * gets the new method type. In both cases sent is reset to false.
     */
    @Override
    @Transactional("rcmTransactionManager")
    public void addInventoryAlarmTarget(Long skuId, InventoryAlarmMethodType methodType) {
        InventoryAlarmTarget target = findInventoryAlarmTargetBySku(skuId);
        if(target == null) {
            Sku sku = catalogService.findSkuById(skuId);
            target = inventoryAlarmTargetDao.create();
            target.setSku(sku);
            target.setInventoryAlarmMethodType(methodType);
            target.setSent(false);

            inventoryAlarmTargetDao.persist(target);
        }else{
            target.setInventoryAlarmMethodType(methodType);
            target.setSent(false);

            inventoryAlarmTargetDao.merge(target);
        }
    }

    @Override
    public InventoryAlarmTarget findInventoryAlarmTargetBySku(Long skuId) {
        return inventoryAlarmTargetDao.findInventoryAlarmTargetBySku(skuId);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void remove(InventoryAlarmTarget inventoryAlarmTarget) {
        inventoryAlarmTargetDao.remove(inventoryAlarmTarget);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void removeInventoryAlarmTarget(Long skuId) {
        InventoryAlarmTarget inventoryAlarmTarget = findInventoryAlarmTargetBySku(skuId);
        if(inventoryAlarmTarget!=null){
            this.remove(inventoryAlarmTarget);
        }
    }

    @Override
    public Integer getCountInventoryAlarmTarget() {
        // A null count from the DAO is reported as 0.
        Long count = inventoryAlarmTargetDao.getCountInventoryAlarmTarget();
        if(count != null){
            return count.intValue();
        }else{
            return 0;
        }
    }

    @Override
    public List<InventoryAlarmTarget> getInventoryAlarmTargets(int pageSize, Long lastId) {
        return inventoryAlarmTargetDao.getInventoryAlarmTargets(pageSize, lastId);
    }

    @Override
    public void notifyInventoryAlarmTargetByBatch() {
        // The count is taken once, so it caps how many pages are read even if rows change during
        // the run.
        int totalCount = getCountInventoryAlarmTarget();
        int pageSize = getPageSize();
        int page = 0;
        Long lastId = null;
        List<Long> successTargetIds = new ArrayList<>();
        // Runs while page * pageSize < totalCount. With 25 targets and a page size of 10, pages 0,
        // 1 and 2 run, and the loop stops at 30.
        for (; page * pageSize < totalCount; page++) {
            List<InventoryAlarmTarget> targets = getInventoryAlarmTargets(pageSize, lastId);
            // An empty page means no rows remain, so paging stops here.
            if (CollectionUtils.isEmpty(targets)) {
                break;
            }
            // The last id of this page is handed to the next query. The first query receives null.
            lastId = targets.get(targets.size()-1).getId();
            for (InventoryAlarmTarget target : CollectionUtils.emptyIfNull(targets)) {
                Sku sku = target.getSku();
                // Targets with inactive SKUs are skipped and are not marked successful.
                if(sku.isActive()) {
                    boolean sent = notifyInventoryAlarmTarget(sku);
                    if (sent) {
                        successTargetIds.add(target.getId());
                    }
                }
            }
        }
        // Successful target ids from every page are written in a single call after paging ends.
        if(CollectionUtils.isNotEmpty(successTargetIds)){
            updateSuccessInventoryAlarmTarget(successTargetIds);
        }
    }

    /**
     * This method returns false when there is no stock, but true even when some sends fail, so a
     * target with stock is marked successful regardless. It only notifies when stock is above zero, using
     * physical-ship fulfillment.
     */
    protected boolean notifyInventoryAlarmTarget(Sku sku) {
        // Available quantity for physical-ship fulfillment. Notification happens only when it is
        // above zero.
        Integer quantity = inventoryService.getTotalAvailableQuantity(sku.getId(), null, FulfillmentType.PHYSICAL_SHIP, false);
        if(quantity > 0){
            // notify
            int totalCount = inventoryAlarmService.getInventoryAlarmsCountBySku(sku);
            int pageSize = getPageSize();
            int page = 0;
            Long lastId = null;
            List<Long> successTargetIds = new ArrayList<>();
            List<Long> failTargetIds = new ArrayList<>();
            for (; page * pageSize < totalCount; page++) {
                List<InventoryAlarm> alarms = inventoryAlarmService.getInventoryAlarmsBySku(sku, pageSize, lastId);
                // As above, an empty page of alarms stops paging.
                if (CollectionUtils.isEmpty(alarms)) {
                    break;
                }
                lastId = alarms.get(alarms.size()-1).getId();
                for (InventoryAlarm alarm : CollectionUtils.emptyIfNull(alarms)) {
                    // Each message uses the alarm's notification type and the customer's site
                    // discriminator. It is addressed to the customer's full name at the alarm's
                    // target. Its template alias and endpoint type are derived from the type, and
                    // the SKU is exposed to the template as "sku".
                    MessageDTO messageDTO = new MessageDTO(alarm.getNotificationType(),
                            alarm.getCustomer().getSiteDiscriminator())
                            .withRecipient(alarm.getNotificationType(), alarm.getCustomer().getFullName(), alarm.getTarget())
                            .withTemplateAlias(getInventoryAlarmMessageAlias(alarm.getNotificationType()))
                            .withEndpointType(getInventoryAlarmEndpointType(alarm.getNotificationType()))
                            .addModelMap("sku", sku);
                    ListenableFuture future = notifyService.notify(messageDTO);
                    // Spins until the future completes, so each send finishes before the next
                    // alarm is processed.
                    while (!future.isDone()) {
                        // wait;
                    }
                    try {
                        // A true result counts as success. A false result, or any exception from
                        // get or the cast, counts as failure.
                        boolean success = (Boolean) future.get();
                        if (success) {
                            successTargetIds.add(alarm.getId());
                        } else {
                            failTargetIds.add(alarm.getId());
                        }
                    }catch(Exception e){
                        // fail
                        failTargetIds.add(alarm.getId());
                        e.printStackTrace();
                    }
                }
            }
            // Alarm results are saved in at most two bulk updates, one for successes and one for
            // failures, after all pages.
            if(CollectionUtils.isNotEmpty(successTargetIds)){
                inventoryAlarmService.updateInventoryAlarmResult(successTargetIds, true);
            }
            if(CollectionUtils.isNotEmpty(failTargetIds)){
                inventoryAlarmService.updateInventoryAlarmResult(failTargetIds, false);
            }
        }
        return quantity > 0;
    }

    /**
     * Lower-cases the type code and appends the alias, so a code XYZ gives xyz_inventoryAlarm.
     */
    protected String getInventoryAlarmMessageAlias(NotificationType notificationType){
        return notificationType.getType().toLowerCase()+"_"+INVENTORY_ALARM_MESSAGE_ALIAS;
    }

    /**
     * Appends the type code in its original case, so XYZ gives INVENTORY_ALARM_XYZ.
     */
    protected String getInventoryAlarmEndpointType(NotificationType notificationType){
        return INVENTORY_ALARM_ENDPOINT_TYPE+"_"+notificationType.getType();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void updateSuccessInventoryAlarmTarget(List<Long> targetIds) {
        inventoryAlarmTargetDao.updateSuccessInventoryAlarmTarget(targetIds);
    }

    protected int getPageSize(){
        return pageSize;
    }

}
