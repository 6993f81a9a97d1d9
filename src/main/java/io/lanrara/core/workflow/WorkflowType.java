package io.lanrara.core.workflow;

import io.lanrara.common.enumeration.EnumType;

/**
 * A kind of workflow. The friendly type is the bean name of the processor that runs it.
 */
public class WorkflowType extends EnumType<WorkflowType> {

    /**
     * The friendly type doubles as the processor bean name, so it must match a bean defined in the
     * context.
     */
    public WorkflowType(String type, String friendlyType, String description) {
        super(type, friendlyType, description);
    }

    /**
     * The processor bean that runs this workflow.
     */
    public String getBeanName() {
        return getFriendlyType();
    }
}
