/*
 * Defines five named instances of an EnumType subclass that label the summary views on statistics
 * screens: order, payment-method, device, popular-item and fulfilled-item summaries. Each passes a
 * sort order, a code, a display name, a Korean description and a message key. The orders run from
 * 100 to 500 in steps of 100.
 */
package io.lanrara.core.statistic.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 통계화면 표시용 타입
 */
public class SummaryViewType extends EnumType<SummaryViewType> {

    /**
     * The constructor is public, so code outside this class can create instances beyond the five
     * declared here.
     */
    public SummaryViewType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    public static SummaryViewType ORDER = new SummaryViewType(100, "ORDER", "OrderSummary", "주문 통계", "global.type.summary.view.type.order");
    public static SummaryViewType ORDER_PAYMENT = new SummaryViewType(200, "ORDER_PAYMENT", "OrderPaymentSummary", "결제수단 별 주문 통계", "global.type.summary.view.type.order.payment");
    public static SummaryViewType ORDER_DEVICE = new SummaryViewType(300, "ORDER_DEVICE", "OrderDeviceSummary", "장치 별 주문 통계", "global.type.summary.view.type.order.device");
    public static SummaryViewType POPULAR_ORDER_ITEM = new SummaryViewType(400, "POPULAR_ORDER_ITEM", "PopularOrderItem", "인기 상품", "global.type.summary.view.type.popular.order.item");
    public static SummaryViewType FULFILLED_ITEM = new SummaryViewType(500, "FULFILLED_ITEM", "FulfilledItem", "배송된 상품", "global.type.summary.view.type.fulfilled.item");

}
