package io.lanrara.common.jpa.domain.template;

/**
 * Entity template: an id, a name and the creation and update audit.
 */
public interface EssentialEntity extends AuditUpdated {

    /**
     * Not a template property: each entity maps its own id, and the integrator never adds one over
     * it.
     */
    Long getId();

    void setId(Long id);

    @TemplateProperty(name = "name", column = "NAME")
    default String getName() {
        return TemplateValues.get(this, "name");
    }

    default void setName(String name) {
        TemplateValues.set(this, "name", name);
    }
}
