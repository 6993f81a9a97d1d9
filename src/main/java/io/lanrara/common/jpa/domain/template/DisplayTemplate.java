package io.lanrara.common.jpa.domain.template;

/**
 * Entity template: the name of the view template the row is displayed with.
 */
public interface DisplayTemplate {

    /**
     * A plain text column of default length 255. Nothing here checks that the named template
     * exists.
     */
    @TemplateProperty(name = "displayTemplate", column = "DISPLAY_TEMPLATE")
    default String getDisplayTemplate() {
        return TemplateValues.get(this, "displayTemplate");
    }

    default void setDisplayTemplate(String displayTemplate) {
        TemplateValues.set(this, "displayTemplate", displayTemplate);
    }
}
