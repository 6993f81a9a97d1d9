/*
 * Carries both the input and the growing outcome of an item-level fulfillment workflow. The detail
 * type, submitted forms and customer come in through the constructor. The forms grouped by
 * fulfillment group, the error items and the successful items are filled in as the run proceeds.
 * FulfillmentItemProcessContextFactory reads the forms and detail type from this object to build
 * its tracking context. The with* methods replace whole values and return this for chaining, while
 * the add* methods append to whatever collection is currently held.
 */
package io.lanrara.core.workflow.fulfillment;

import io.lanrara.core.order.service.dto.FulfillmentItemForm;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.profile.core.domain.Customer;

public class FulfillmentItemSeed implements Serializable {

    protected FulfillmentGroupItemDetailType fulfillmentGroupItemDetailType;
    protected FulfillmentItemForm[] fulfillmentItemForms;
    protected Customer customer;
    protected Long claimId;
    /**
     * Starts as an empty map so addUserDefinedField works without setup; after
     * withUserDefinedFields(null), later adds throw NullPointerException.
     */
    protected Map<String, Object> userDefinedFields = new HashMap<>();

    /**
     * Has no default and stays null until withTargetItems is called, so readers must handle null.
     */
    protected Map<FulfillmentGroup, List<FulfillmentItemForm>> targetItems;
    protected List<FulfillmentErrorItem> errorItems = new ArrayList<>();
    protected List<FulfillmentGroupItem> successTargetItems = new ArrayList<>();

    public FulfillmentItemSeed(FulfillmentGroupItemDetailType fulfillmentGroupItemDetailType, FulfillmentItemForm[] fulfillmentItemForms, Customer customer) {
        this.fulfillmentGroupItemDetailType = fulfillmentGroupItemDetailType;
        this.fulfillmentItemForms = fulfillmentItemForms;
        this.customer = customer;
    }

    /**
     * Replaces the list rather than appending to it; addErrorItem then appends to the supplied
     * list, so that list must be mutable.
     */
    public FulfillmentItemSeed withErrorItems(List<FulfillmentErrorItem> errorItems) {
        this.errorItems = errorItems;
        return this;
    }

    public FulfillmentItemSeed withUserDefinedFields(Map<String, Object> userDefinedFields) {
        this.userDefinedFields = userDefinedFields;
        return this;
    }

    public FulfillmentItemSeed withTargetItems(Map<FulfillmentGroup, List<FulfillmentItemForm>> targetItems) {
        this.targetItems = targetItems;
        return this;
    }


    public void addUserDefinedField(String key, Object value) {
        getUserDefinedFields().put(key, value);
    }

    /**
     * Null-safe: true only for a non-null list holding at least one item, so a list set to null
     * counts as having no errors.
     */
    public boolean hasErrorItem() {
        return CollectionUtils.isNotEmpty(getErrorItems());
    }

    public void addErrorItem(FulfillmentErrorItem errorItem) {
        getErrorItems().add(errorItem);
    }

    /**
     * Appends to whichever list withSuccessTargetItems last installed, or to the default empty
     * list.
     */
    public FulfillmentItemSeed addSuccessItem(FulfillmentGroupItem fgi) {
        this.successTargetItems.add(fgi);
        return this;
    }

    public FulfillmentItemSeed withSuccessTargetItems(List<FulfillmentGroupItem> successTargetItems) {
        this.successTargetItems = successTargetItems;
        return this;
    }

    
    public FulfillmentGroupItemDetailType getFulfillmentGroupItemDetailType() {
        return this.fulfillmentGroupItemDetailType;
    }
    
    public FulfillmentItemForm[] getFulfillmentItemForms() {
        return this.fulfillmentItemForms;
    }
    
    public Customer getCustomer() {
        return this.customer;
    }
    
    public Long getClaimId() {
        return this.claimId;
    }
    
    public Map<String, Object> getUserDefinedFields() {
        return this.userDefinedFields;
    }
    
    public Map<FulfillmentGroup, List<FulfillmentItemForm>> getTargetItems() {
        return this.targetItems;
    }
    
    public List<FulfillmentErrorItem> getErrorItems() {
        return this.errorItems;
    }
    
    public List<FulfillmentGroupItem> getSuccessTargetItems() {
        return this.successTargetItems;
    }
    
    /**
     * claimId has no constructor or with* path and stays null until this setter runs.
     */
    public void setClaimId(final Long claimId) {
        this.claimId = claimId;
    }
}
