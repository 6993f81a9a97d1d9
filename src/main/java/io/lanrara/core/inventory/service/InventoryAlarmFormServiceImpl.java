/*
 * Reads a customer's alarms through the DAO in two calls: first the count, which fills the paging,
 * then the page itself, each alarm wrapped in an InventoryAlarmDTO. The count must be set before
 * paging.init so that the first result and page size read next come from the total.
 */
package io.lanrara.core.inventory.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.inventory.dao.InventoryAlarmDao;
import io.lanrara.core.inventory.domain.InventoryAlarm;
import io.lanrara.core.inventory.domain.dto.InventoryAlarmDTO;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;

@Service("rcmInventoryAlarmFormService")
public class InventoryAlarmFormServiceImpl implements InventoryAlarmFormService {

    @Resource(name = "rcmInventoryAlarmDao")
    protected InventoryAlarmDao inventoryAlarmDao;

    @Override
    public List<InventoryAlarmDTO> getInventoryAlarmDTOs(Customer customer, Paging paging) {
        List<InventoryAlarmDTO> dtos = new ArrayList<>();
        // A customer without an id gets an empty list, and the DAO is not queried.
        if (customer == null || customer.getId() == null) {
            return dtos;
        }
        Long count = inventoryAlarmDao.getInventoryAlarmsCount(customer);
        int firstResult = 0;
        // Without paging, the DAO receives first result 0 and max results 0.
        int maxResults = 0;
        if (paging != null) {
            // A null count is stored as 0, and larger counts are narrowed from long to int.
            paging.setTotalCount(count == null ? 0 : count.intValue());
            paging.init();
            firstResult = paging.getFirstResult();
            maxResults = paging.getPageSize();
        }
        for (InventoryAlarm alarm : inventoryAlarmDao.getInventoryAlarms(customer, firstResult, maxResults)) {
            dtos.add(new InventoryAlarmDTO(alarm));
        }
        return dtos;
    }
}
