package io.lanrara.common.web.response;

import java.io.Serializable;

/**
 * One search restriction: a property name, a condition (equal, notEqual, like, in, greaterThan,
 * lessThan, between, isNull, isNotNull) and its values.
 */
public class SearchField implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String name;
    /**
     * A field with no condition set compares for equality.
     */
    protected String condition = "equal";
    /**
     * Values stay null until set; nothing here checks their count against the condition.
     */
    protected String[] values;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String[] getValues() {
        return values;
    }

    public void setValues(String[] values) {
        this.values = values;
    }
}
