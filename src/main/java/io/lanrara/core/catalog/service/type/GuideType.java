/*
 * Defines four guide kinds (size, delivery, return and exchange) with orders 1 to 4. The
 * constructor adds no state of its own and only forwards its arguments to EnumType.
 */
package io.lanrara.core.catalog.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Guide 타입
 */
public class GuideType extends EnumType<GuideType> {

    /**
     * 사이즈 가이드
     */
    public static final GuideType SIZE = new GuideType(1, "SIZE", "Size", "사이즈 가이드", "global.type.guide.type.size");

    /**
     * 배송 가이드
     */
    public static final GuideType DELIVERY = new GuideType(2, "DELIVERY", "Delivery", "배송 가이드", "global.type.guide.type.delivery");

    /**
     * 반품 가이드
     */
    public static final GuideType RETURN = new GuideType(3, "RETURN", "Return", "반품 가이드", "global.type.guide.type.return");

    /**
     * 교환 가이드
     */
    public static final GuideType EXCHANGE = new GuideType(4, "EXCHANGE", "Exchange", "교환 가이드", "global.type.guide.type.exchange");

    /**
     * Each argument goes straight to EnumType, so GuideType behaves exactly like its base type.
     */
    public GuideType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
