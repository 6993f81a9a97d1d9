/*
 * Holds the input and collected errors for a workflow over one fulfillment group: the group, a
 * workflow type, user-defined fields, a reference number and error items. Values arrive through
 * the three-argument constructor or the chained with* methods. FulfillmentProcessContextFactory
 * reads the group for tracking, and UpdateCompleteStatusActivity reads the group and the workflow
 * type.
 */
package io.lanrara.core.workflow.fulfillment;

import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.order.domain.FulfillmentGroup;

public class FulfillmentSeed implements Serializable {

    protected FulfillmentGroup fulfillmentGroup;
    protected FulfillmentWorkflowType workflowType;
    protected Map<String, Object> userDefinedFields = new HashMap<>();
    protected String referenceNumber;

    protected List<FulfillmentErrorItem> errorItems = new ArrayList<>();

    /**
     * Leaves the group, workflow type and reference number null but keeps the default empty map
     * and list, for builder-style setup through the with* methods.
     */
    public FulfillmentSeed() {

    }

    public FulfillmentSeed(FulfillmentGroup fulfillmentGroup, FulfillmentWorkflowType workflowType, Map<String, Object> userDefinedFields) {
        this.fulfillmentGroup = fulfillmentGroup;
        this.workflowType = workflowType;
        // Replaces the default map with the caller's; passing null makes later addUserDefinedField
        // calls throw NullPointerException.
        this.userDefinedFields = userDefinedFields;
    }

    public FulfillmentSeed withFulfillmentGroup(FulfillmentGroup fulfillmentGroup) {
        this.fulfillmentGroup = fulfillmentGroup;
        return this;
    }

    public FulfillmentSeed withWorkflowType(FulfillmentWorkflowType workflowType) {
        this.workflowType = workflowType;
        return this;
    }

    public FulfillmentSeed withUserDefinedFields(Map<String, Object> userDefinedFields) {
        this.userDefinedFields = userDefinedFields;
        return this;
    }

    public FulfillmentSeed withReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
        return this;
    }

    public FulfillmentSeed withErrorItems(List<FulfillmentErrorItem> errorItems) {
        this.errorItems = errorItems;
        return this;
    }

    public void addUserDefinedField(String key, Object value) {
        getUserDefinedFields().put(key, value);
    }

    /**
     * Null-safe in the same way as the item seed: only a non-null, non-empty list reports errors.
     */
    public boolean hasErrorItem() {
        return CollectionUtils.isNotEmpty(getErrorItems());
    }

    /**
     * Appends a single item to the current list, which must be mutable if it was supplied through
     * withErrorItems.
     */
    public void addErrorItems(FulfillmentErrorItem errorItem) {
        getErrorItems().add(errorItem);
    }

    
    public FulfillmentGroup getFulfillmentGroup() {
        return this.fulfillmentGroup;
    }
    
    public FulfillmentWorkflowType getWorkflowType() {
        return this.workflowType;
    }
    
    public Map<String, Object> getUserDefinedFields() {
        return this.userDefinedFields;
    }
    
    public String getReferenceNumber() {
        return this.referenceNumber;
    }
    
    public List<FulfillmentErrorItem> getErrorItems() {
        return this.errorItems;
    }
}
