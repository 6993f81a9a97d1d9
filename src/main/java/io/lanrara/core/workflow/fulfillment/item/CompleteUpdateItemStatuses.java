/*
 * Runs the follow-up work after fulfillment items have moved to a new detail status: a completion
 * notification to the customer, then the update extension handlers. It reads the success target
 * items that UpdateItemStatuses stores on the seed, so it relies on that activity having run in
 * the same "fulfillmentItemDetail" processor. The notification is sent only for the COMPLETED
 * type, while the extension call runs for every type. Each failure is caught and logged, so this
 * activity never stops the workflow.
 */
package io.lanrara.core.workflow.fulfillment.item;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.notification.service.ReservedNotificationHelper;
import io.lanrara.common.notification.service.type.NotificationTemplateType;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.order.service.OrderTranslateService;
import io.lanrara.core.order.service.dto.OrderItemDTO;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.order.service.type.ItemStatusType;
import io.lanrara.core.workflow.fulfillment.FulfillmentItemSeed;
import io.lanrara.core.workflow.fulfillment.item.extension.UpdateFulfillmentItemStatusExtensionHandler;
import io.lanrara.core.workflow.fulfillment.item.extension.UpdateFulfillmentItemStatusExtensionManager;
import io.lanrara.profile.core.service.dto.CustomerDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.profile.core.domain.Customer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * 목표 }
 *	- 아이템 완료(COMPLETED) 상태 변경 시 후처리
 *
 * 내용 }
 *	- 처리된 각 아이템의 완료 알림톡 : FULFILLMENT_ITEM_COMPLETED
 *	- 상태 변경 확장 핸들러 호출
 *
 * 예외사항 }
 *	- 처리 중 예외 발생시 무시하고 에러 로그만 남김
 * </pre>
 */
@RegisterActivity(value = "completeUpdateItemStatuses", activities = {
    @RegisterActivity.Activity(
        processor = "fulfillmentItemDetail",
        priority = 4000
    )
})
public class CompleteUpdateItemStatuses extends AbstractFulfillmentItemUpdateActivity {

    private static final Logger log = LoggerFactory.getLogger(CompleteUpdateItemStatuses.class);

    // Its proxy is called once per execution, with the process context and a result holder.
    @Resource(name = "rcmUpdateFulfillmentItemStatusExtensionManager")
    protected UpdateFulfillmentItemStatusExtensionManager extensionManager;

    // Turns each successful FulfillmentGroupItem into the OrderItemDTO list that the notification
    // template receives.
    @Resource(name = "rcmOrderTranslateService")
    protected OrderTranslateService orderTranslateService;

    @Override
    public ProcessContext<FulfillmentItemSeed> execute(ProcessContext<FulfillmentItemSeed> context) throws Exception {
        try {

            // 1. 처리된 각 아이템의 완료 알림톡 보냄
            sendReservedNotifications((FulfillmentItemSeed) context.getSeedData());


            // 2. 업데이트 관련 추가 작업
            ExtensionResultHolder erh = new ExtensionResultHolder();
            ((UpdateFulfillmentItemStatusExtensionHandler) extensionManager.getProxy()).postProcessAfterUpdateFulfillmentItemStatus(context, erh);
            // The handlers report a failure through the holder rather than by throwing, so it is
            // rethrown here to reach the logging in the catch below.
            if (erh.getThrowable() != null) {
                throw new RuntimeException(erh.getThrowable());
            }
        } catch (Exception e) {

            // Any failure, whether from the notification or from the extensions, is only logged,
            // and the context is returned unchanged.
            ErrorDTO error = new ErrorDTO(e);
            log.error(error.getMessage());
            log.error(error.getDetailMessage());
        }
        return context;
    }

    /**
     * 처리된 각 아이템의 완료 알림톡 보냄
     *
     * @param seed fulfillment item seed
     */
    protected void sendReservedNotifications(FulfillmentItemSeed seed) {
        // This has its own catch, so a failed notification still lets the extension call in
        // execute run.
        try {
            // A seed with no customer, or with any type other than COMPLETED, sends nothing. A
            // null type would throw here and only be logged.
            if (seed.getCustomer() != null &&
                   (seed.getFulfillmentGroupItemDetailType().equals(FulfillmentGroupItemDetailType.COMPLETED))) {

                NotificationTemplateType templateType = NotificationTemplateType.FULFILLMENT_ITEM_COMPLETED;

                List<OrderItemDTO> items = new ArrayList<>();
                // Each successful item is translated with the COMPLETED status. A null success
                // list throws and is logged, so no notification is sent.
                for (FulfillmentGroupItem item : seed.getSuccessTargetItems()) {
                    OrderItemDTO itemDTO = orderTranslateService.createItem(item, ItemStatusType.COMPLETED, true);
                    items.add(itemDTO);
                }

                Customer customer = seed.getCustomer();
                if (!customer.isActiveUser()) {

                }
                CustomerDTO dto = (CustomerDTO) customer.transform();

                // The template receives two variables: the customer DTO and the translated items
                // under "completeItems".
                Map<String, Object> vars = new HashMap<>();
                vars.put("customer", dto);
                vars.put("completeItems", items);

                ReservedNotificationHelper.sendToCustomer(templateType, dto, null, vars);
            }
        } catch (Exception e) {
            log.error(ExceptionUtil.printException(e));
        }
    }
}
