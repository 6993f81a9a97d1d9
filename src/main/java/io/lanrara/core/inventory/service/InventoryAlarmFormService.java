package io.lanrara.core.inventory.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.inventory.domain.dto.InventoryAlarmDTO;

import java.util.List;

import org.dalnovan.profile.core.domain.Customer;

/**
 * Restock alarms of a customer as DTOs for the web layer.
 */
public interface InventoryAlarmFormService {

    /**
     * The customer's alarms, newest first, for the page the paging asks; the paging gets the total
     * count. An anonymous or missing customer has none.
     */
    List<InventoryAlarmDTO> getInventoryAlarmDTOs(Customer customer, Paging paging);
}
