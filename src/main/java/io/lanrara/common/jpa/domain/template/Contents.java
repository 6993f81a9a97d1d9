/*
 * Adds a title and a text content to the tags template, each read and written through the
 * per-instance template values.
 */
package io.lanrara.common.jpa.domain.template;

/**
 * Entity template: a title, a text content and tags.
 */
public interface Contents extends Tags {

    @TemplateProperty(name = "title", column = "TITLE")
    default String getTitle() {
        return TemplateValues.get(this, "title");
    }

    default void setTitle(String title) {
        TemplateValues.set(this, "title", title);
    }

    /**
     * lob makes the integrator map the column with the text type instead of the String class name.
     */
    @TemplateProperty(name = "content", column = "CONTENT", lob = true)
    default String getContent() {
        return TemplateValues.get(this, "content");
    }

    default void setContent(String content) {
        TemplateValues.set(this, "content", content);
    }
}
