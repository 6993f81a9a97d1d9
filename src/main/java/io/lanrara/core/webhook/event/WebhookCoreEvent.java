package io.lanrara.core.webhook.event;

import io.lanrara.common.webhook.event.type.WebhookEndpointType;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dalnovan.common.util.ApplicationContextHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * Event raised when something a webhook subscriber may care about happens in the core (an order
 * submitted, a claim requested, a credit deposited...). It carries the endpoint type, the entity
 * the event is about, and further named entities and attributes. Built through {@link #event}
 * and published to the application's listeners by {@link #raise()}.
 */
public class WebhookCoreEvent implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(WebhookCoreEvent.class);

    protected WebhookEndpointType endpointType;
    protected Object entity;
    /**
     * Insertion ordered, so entities and attributes keep the order they were added in. Adding an
     * existing name replaces its value without moving it.
     */
    protected Map<String, Object> entities = new LinkedHashMap<>();
    protected Map<String, Object> attributes = new LinkedHashMap<>();

    /**
     * Protected so events are built through event() while subclasses can still call it.
     */
    protected WebhookCoreEvent(WebhookEndpointType endpointType, Object entity) {
        this.endpointType = endpointType;
        this.entity = entity;
    }

    public static WebhookCoreEvent event(WebhookEndpointType endpointType, Object entity) {
        return new WebhookCoreEvent(endpointType, entity);
    }

    /**
     * Returns this event so further entities and attributes can be chained before raise().
     */
    public WebhookCoreEvent addEntity(String name, Object entity) {
        entities.put(name, entity);
        return this;
    }

    public WebhookCoreEvent addAttribute(String name, Object value) {
        attributes.put(name, value);
        return this;
    }

    /**
     * Publishes the event to the application's listeners. Without a running context, or when a
     * listener fails, the failure is logged and the caller goes on.
     */
    public void raise() {
        // Catching Exception keeps a failing listener from breaking the step that raised the
        // event. Errors still propagate.
        try {
            ApplicationContext context = ApplicationContextHolder.getApplicationContext();
            // Code that runs outside a Spring context, such as plain unit tests, gets a warning
            // instead of an exception.
            if (context == null) {
                log.warn("No application context; webhook event " + getEndpointTypeName() + " is not published.");
                return;
            }
            context.publishEvent(this);
            log.debug("Webhook event " + getEndpointTypeName() + " published.");
        } catch (Exception e) {
            log.warn("Webhook event " + getEndpointTypeName() + " failed: " + e.getMessage());
        }
    }

    protected String getEndpointTypeName() {
        // Null safe so the log lines in raise() still work for an event built without an endpoint
        // type.
        return endpointType == null ? null : endpointType.getType();
    }

    public WebhookEndpointType getEndpointType() {
        return endpointType;
    }

    public Object getEntity() {
        return entity;
    }

    /**
     * Returns the live map, so a caller's changes alter the event itself.
     */
    public Map<String, Object> getEntities() {
        return entities;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
