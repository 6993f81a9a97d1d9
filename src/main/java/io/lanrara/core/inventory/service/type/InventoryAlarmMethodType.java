/*
 * Two notification modes, IMMEDIATELY and BATCH, ordered 1 and 2. Each carries an English name,
 * Korean label and message key under global.type.inventory.alarm.method.type.
 */
package io.lanrara.core.inventory.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 재입고 알림 대상의 알림 방식
 */
public class InventoryAlarmMethodType extends EnumType<InventoryAlarmMethodType> {

    public static final InventoryAlarmMethodType IMMEDIATELY = new InventoryAlarmMethodType(1, "IMMEDIATELY", "Immediately", "재입고 즉시 알림", "global.type.inventory.alarm.method.type.immediately");

    public static final InventoryAlarmMethodType BATCH = new InventoryAlarmMethodType(2, "BATCH", "Batch", "배치 알림", "global.type.inventory.alarm.method.type.batch");

    /**
     * Public, so further modes can be declared elsewhere.
     */
    public InventoryAlarmMethodType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
