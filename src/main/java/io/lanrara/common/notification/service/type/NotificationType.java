/*
 * Defines the three delivery channels, email, SMS and push, as EnumType constants; each builds its
 * message key by appending its lower-cased type to a fixed prefix, e.g. EMAIL gives
 * global.type.notification.type.email.
 */
package io.lanrara.common.notification.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Channel of a notification.
 */
public class NotificationType extends EnumType<NotificationType> {

    public static final NotificationType EMAIL = new NotificationType(100, "EMAIL", "Email", "이메일");
    public static final NotificationType SMS = new NotificationType(200, "SMS", "SMS", "문자 메시지");
    public static final NotificationType PUSH = new NotificationType(300, "PUSH", "Push", "푸시");

    public NotificationType(int order, String type, String friendlyType, String description) {
        super(order, type, friendlyType, description, "global.type.notification.type." + type.toLowerCase());
    }
}
