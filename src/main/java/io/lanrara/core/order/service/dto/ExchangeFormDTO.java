/*
 * Carries an exchange form as a serializable DTO filled through fluent methods that return the
 * same instance, so calls chain. Both lists start empty, so getters return empty lists rather than
 * null unless a caller sets null.
 */
package io.lanrara.core.order.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The form of an exchange: the returned item of the order, the skus it may be exchanged for and
 * the fulfillment options the exchange can be delivered by.
 */
public class ExchangeFormDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String orderNumber;
    protected Long fulfillmentGroupItemId;
    protected List<FulfillmentOptionDTO> fulfillmentOptions = new ArrayList<>();
    protected List<ExchangeItemDTO> candidateItems = new ArrayList<>();

    public ExchangeFormDTO withOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
        return this;
    }

    public ExchangeFormDTO withFulfillmentGroupItemId(Long fulfillmentGroupItemId) {
        this.fulfillmentGroupItemId = fulfillmentGroupItemId;
        return this;
    }

    /**
     * Replaces the list with the caller's own list rather than copying it; passing null makes
     * getFulfillmentOptions return null.
     */
    public ExchangeFormDTO withFulfillmentOptions(List<FulfillmentOptionDTO> fulfillmentOptions) {
        this.fulfillmentOptions = fulfillmentOptions;
        return this;
    }

    public ExchangeFormDTO addCandidateItem(ExchangeItemDTO item) {
        // Recreates the list whenever it is null, so adding a candidate never throws a
        // NullPointerException.
        if (candidateItems == null) {
            candidateItems = new ArrayList<>();
        }
        candidateItems.add(item);
        return this;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public Long getFulfillmentGroupItemId() {
        return fulfillmentGroupItemId;
    }

    public List<FulfillmentOptionDTO> getFulfillmentOptions() {
        return fulfillmentOptions;
    }

    /**
     * Returns the live list, so callers that change it change the form too.
     */
    public List<ExchangeItemDTO> getCandidateItems() {
        return candidateItems;
    }
}
