package io.lanrara.common.jpa.domain.template;

/**
 * Entity template: an alias the row is looked up by.
 */
public interface Alias {

    /**
     * Keep this name equal to the TemplateValues key used below; both refer to one value.
     */
    @TemplateProperty(name = "alias", column = "ALIAS_KEY")
    default String getAlias() {
        return TemplateValues.get(this, "alias");
    }

    default void setAlias(String alias) {
        TemplateValues.set(this, "alias", alias);
    }
}
