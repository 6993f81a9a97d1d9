package io.lanrara.common.webhook.event.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * An event that webhooks can subscribe to: its type, the entity class the event carries and the
 * field groups of that entity sent with it.
 */
public class WebhookEndpointType extends EnumType<WebhookEndpointType> {

    protected String entityClassName;
    protected String[] fieldGroups;

    /**
     * The message key is passed in here rather than built from the type name.
     */
    public WebhookEndpointType(int order, String type, String friendlyType, String description, String messageKey,
                               String entityClassName, String[] fieldGroups) {
        super(order, type, friendlyType, description, messageKey);
        this.entityClassName = entityClassName;
        // A null list becomes an empty array, so getFieldGroups never returns null and callers can
        // loop without a check.
        this.fieldGroups = fieldGroups == null ? new String[0] : fieldGroups;
    }

    public String getEntityClassName() {
        return entityClassName;
    }

    public String[] getFieldGroups() {
        return fieldGroups;
    }
}
