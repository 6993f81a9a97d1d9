/*
 * Exposes a template variable named "inventory_alarm" whose getInventoryAlarms returns inventory
 * alarm DTOs for the current customer, one page at a time.
 */
package io.lanrara.core.inventory.web.expression;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.inventory.domain.dto.InventoryAlarmDTO;
import io.lanrara.core.inventory.service.InventoryAlarmFormService;
import io.lanrara.profile.core.service.CustomerUtil;

import java.util.List;

import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class InventoryAlarmVariableExpression implements BroadleafVariableExpression {

    @Autowired
    protected InventoryAlarmFormService inventoryAlarmFormService;
    @Override
    public String getName() {
        // Templates reach this object under this name.
        return "inventory_alarm";
    }

    public List<InventoryAlarmDTO> getInventoryAlarms(final int page, final int pageSize, final int pageListSize) {
        // Requires an active request context, since Paging is built from the current request
        // together with the given page, page size and page list size.
        return inventoryAlarmFormService.getInventoryAlarmDTOs(CustomerUtil.getCustomer(), new Paging(BroadleafRequestContext.getBroadleafRequestContext().getRequest(), page, pageSize, pageListSize));
    }
}
