package io.lanrara.common.jpa.domain.template;

/**
 * Entity template: the alias of the group the row was made from, with its marketing message.
 */
public interface AliasGroup extends MarketingMessage {

    /**
     * Keep name equal to the TemplateValues key; the marketing message comes from
     * MarketingMessage.
     */
    @TemplateProperty(name = "aliasGroup", column = "ALIAS_GROUP")
    default String getAliasGroup() {
        return TemplateValues.get(this, "aliasGroup");
    }

    default void setAliasGroup(String aliasGroup) {
        TemplateValues.set(this, "aliasGroup", aliasGroup);
    }
}
