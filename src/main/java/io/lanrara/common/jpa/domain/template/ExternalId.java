package io.lanrara.common.jpa.domain.template;

/**
 * Entity template: the id of the row in an outside system.
 */
public interface ExternalId {

    /**
     * Text of up to the default 255 characters. Nothing here makes it unique.
     */
    @TemplateProperty(name = "externalId", column = "EXTERNAL_ID")
    default String getExternalId() {
        return TemplateValues.get(this, "externalId");
    }

    default void setExternalId(String externalId) {
        TemplateValues.set(this, "externalId", externalId);
    }
}
