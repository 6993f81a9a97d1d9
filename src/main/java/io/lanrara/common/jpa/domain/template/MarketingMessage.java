/*
 * Holds one message text in the template values, mapped to a column of length 1000 instead of the
 * default 255.
 */
package io.lanrara.common.jpa.domain.template;

/**
 * Entity template: a marketing message shown with the row.
 */
public interface MarketingMessage {

    @TemplateProperty(name = "marketingMessage", column = "MARKETING_MESSAGE", length = 1000)
    default String getMarketingMessage() {
        return TemplateValues.get(this, "marketingMessage");
    }

    default void setMarketingMessage(String marketingMessage) {
        TemplateValues.set(this, "marketingMessage", marketingMessage);
    }
}
