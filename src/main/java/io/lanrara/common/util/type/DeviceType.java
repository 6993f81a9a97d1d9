/*
 * Declares the three device constants PC, MOBILE and APP, each handing EnumType its order, code,
 * English label and Korean label.
 */
package io.lanrara.common.util.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Device a request came from.
 */
public class DeviceType extends EnumType<DeviceType> {

    public static final DeviceType PC = new DeviceType(100, "PC", "PC", "PC");
    public static final DeviceType MOBILE = new DeviceType(200, "MOBILE", "Mobile", "모바일");
    public static final DeviceType APP = new DeviceType(300, "APP", "App", "앱");

    public DeviceType(int order, String type, String friendlyType, String description) {
        // The message key takes the lowercased code, so MOBILE gives
        // global.type.device.type.mobile.
        super(order, type, friendlyType, description, "global.type.device.type." + type.toLowerCase());
    }
}
