/*
 * Service over InventoryAlarmDao where the two writes run in an rcmTransactionManager transaction
 * and the count and page reads declare none here. addInventoryAlarm fills a DAO-created alarm with
 * customer, sku, notification type and target, then saves it.
 */
package io.lanrara.core.inventory.service;

import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.core.inventory.dao.InventoryAlarmDao;
import io.lanrara.core.inventory.domain.InventoryAlarm;

import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmInventoryAlarmService")
public class InventoryAlarmServiceImpl implements InventoryAlarmService {

    @Resource(name = "rcmInventoryAlarmDao")
    protected InventoryAlarmDao inventoryAlarmDao;

    @Override
    @Transactional("rcmTransactionManager")
    public InventoryAlarm addInventoryAlarm(Customer customer, Sku sku, NotificationType notificationType, String target) {
        InventoryAlarm alarm = inventoryAlarmDao.create();
        alarm.setCustomer(customer);
        alarm.setSku(sku);
        alarm.setNotificationType(notificationType);
        alarm.setTarget(target);
        // The DAO's save result is returned, which may be a different instance from alarm, so
        // callers should keep the returned one.
        return inventoryAlarmDao.save(alarm);
    }

    @Override
    public int getInventoryAlarmsCountBySku(Sku sku) {
        Long count = inventoryAlarmDao.getInventoryAlarmsCountBySku(sku);
        // A null count from the DAO reads as 0, and the long count is narrowed to int.
        return count == null ? 0 : count.intValue();
    }

    @Override
    public List<InventoryAlarm> getInventoryAlarmsBySku(Sku sku, int pageSize, Long lastId) {
        // pageSize and lastId are passed unchanged, so each next page starts after the last id the
        // caller saw.
        return inventoryAlarmDao.getInventoryAlarmsBySku(sku, pageSize, lastId);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void updateInventoryAlarmResult(List<Long> alarmIds, boolean sent) {
        // The ids and the result go to the DAO in a single call inside this transaction.
        inventoryAlarmDao.updateInventoryAlarmResult(alarmIds, sent);
    }
}
