package io.lanrara.common.jpa.domain.template;

import java.math.BigDecimal;

/**
 * Entity template: a priority, lower values first.
 */
public interface Priority {

    @TemplateProperty(name = "priority", column = "PRIORITY")
    default Integer getPriority() {
        return TemplateValues.get(this, "priority");
    }

    default void setPriority(Integer priority) {
        TemplateValues.set(this, "priority", priority);
    }

    /**
     * Sets the priority from a decimal (its integer part).
     */
    default void setPriority(BigDecimal priority) {
        // intValue drops the fraction toward zero: 2.9 gives 2 and -1.5 gives -1. Null clears the
        // priority.
        setPriority(priority == null ? null : priority.intValue());
    }
}
