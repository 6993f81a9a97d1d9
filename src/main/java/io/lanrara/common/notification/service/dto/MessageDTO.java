/*
 * Carries one outgoing notification. The constructor fixes the channel and site, and the with and
 * add methods fill in the rest, each returning this same instance so calls chain in any order.
 * Recipients and model entries accumulate, while the template alias, endpoint type and reservation
 * time are overwritten by each later call. The getters hand out the live list and map, so changes
 * made through them change the message itself.
 */
package io.lanrara.common.notification.service.dto;

import io.lanrara.common.notification.service.type.NotificationType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A message to send: its channel, site, recipients, template alias, endpoint type and the model
 * the template is rendered with.
 */
public class MessageDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected NotificationType notificationType;
    protected Long siteId;
    /**
     * Starts empty rather than null, so withRecipient can add without a check; duplicate
     * recipients are kept.
     */
    protected List<Recipient> recipients = new ArrayList<>();
    protected String templateAlias;
    protected String endpointType;
    protected LocalDateTime reservedAt;
    /**
     * A LinkedHashMap keeps model entries in insertion order; putting a name already present
     * replaces its value but keeps its place.
     */
    protected Map<String, Object> modelMap = new LinkedHashMap<>();

    public MessageDTO(NotificationType notificationType, Long siteId) {
        this.notificationType = notificationType;
        this.siteId = siteId;
    }

    /**
     * Each recipient carries its own channel, passed separately, so it need not match the
     * message's channel.
     */
    public MessageDTO withRecipient(NotificationType notificationType, String name, String target) {
        recipients.add(new Recipient(notificationType, name, target));
        return this;
    }

    public MessageDTO withTemplateAlias(String templateAlias) {
        this.templateAlias = templateAlias;
        return this;
    }

    public MessageDTO withEndpointType(String endpointType) {
        this.endpointType = endpointType;
        return this;
    }

    public MessageDTO withReservedAt(LocalDateTime reservedAt) {
        this.reservedAt = reservedAt;
        return this;
    }

    public MessageDTO addModelMap(String name, Object value) {
        modelMap.put(name, value);
        return this;
    }

    /**
     * A null map is ignored; names already present take the new values.
     */
    public MessageDTO addModelMap(Map<String, Object> values) {
        if (values != null) {
            modelMap.putAll(values);
        }
        return this;
    }

    public NotificationType getNotificationType() {
        return notificationType;
    }

    public Long getSiteId() {
        return siteId;
    }

    public List<Recipient> getRecipients() {
        return recipients;
    }

    public String getTemplateAlias() {
        return templateAlias;
    }

    public String getEndpointType() {
        return endpointType;
    }

    public LocalDateTime getReservedAt() {
        return reservedAt;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, Object> getModelMap() {
        return modelMap;
    }

    @Override
    public String toString() {
        // Prints the channel by its type string, or null when there is no channel, and prints only
        // the model's keys, not its values.
        return "MessageDTO{type=" + (notificationType == null ? null : notificationType.getType())
                + ", siteId=" + siteId + ", template=" + templateAlias + ", endpoint=" + endpointType
                + ", recipients=" + recipients + ", reservedAt=" + reservedAt + ", model=" + modelMap.keySet() + "}";
    }

    /**
     * One recipient: channel, name and address (e-mail address or phone number).
     */
    public static class Recipient implements Serializable {

        private static final long serialVersionUID = 1L;

        protected NotificationType notificationType;
        protected String name;
        protected String target;

        public Recipient(NotificationType notificationType, String name, String target) {
            this.notificationType = notificationType;
            this.name = name;
            this.target = target;
        }

        public NotificationType getNotificationType() {
            return notificationType;
        }

        public String getName() {
            return name;
        }

        public String getTarget() {
            return target;
        }

        @Override
        public String toString() {
            // Renders as name<target>, e.g. name A and target B print as A<B>.
            return name + "<" + target + ">";
        }
    }
}
