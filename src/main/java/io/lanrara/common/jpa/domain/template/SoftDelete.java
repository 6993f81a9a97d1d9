package io.lanrara.common.jpa.domain.template;

/**
 * Entity template: rows are switched off (active) or archived instead of deleted. An unset active
 * flag counts as active, an unset archived flag as not archived.
 */
public interface SoftDelete {

    /**
     * Returns a Boolean that is never null: unset reads as true. The stored value stays null until
     * it is set.
     */
    @TemplateProperty(name = "active", column = "ACTIVE")
    default Boolean isActive() {
        Boolean active = TemplateValues.get(this, "active");
        return active == null || active;
    }

    default void setActive(Boolean active) {
        TemplateValues.set(this, "active", active);
    }

    @TemplateProperty(name = "archived", column = "ARCHIVED")
    default Boolean isArchived() {
        // Unset reads as false. setArchived(null) stores null again, not false.
        Boolean archived = TemplateValues.get(this, "archived");
        return archived != null && archived;
    }

    default void setArchived(Boolean archived) {
        TemplateValues.set(this, "archived", archived);
    }
}
