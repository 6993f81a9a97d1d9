/*
 * Describes a fulfillment option for the views without setters. The single constructor sets all
 * seven fields, and getters only read them back. The fields are protected, so only a subclass
 * could change them afterwards.
 */
package io.lanrara.core.order.service.dto;

import java.io.Serializable;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * A fulfillment option (delivery service) as the views show it: its price, type and the provider
 * that carries it out.
 */
public class FulfillmentOptionDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long id;
    protected Money price;
    protected String name;
    protected FulfillmentType fulfillmentType;
    protected String providerName;
    protected String providerCode;
    protected String fulfillmentStatusUrl;

    /**
     * Stores every argument as given, with no null checks or copies. The argument order matters,
     * with the provider name before the provider code, since both are Strings and a swap would
     * still compile.
     */
    public FulfillmentOptionDTO(Long id, Money price, String name, FulfillmentType fulfillmentType, String providerName, String providerCode, String fulfillmentStatusUrl) {
        this.id = id;
        this.price = price;
        this.name = name;
        this.fulfillmentType = fulfillmentType;
        this.providerName = providerName;
        this.providerCode = providerCode;
        this.fulfillmentStatusUrl = fulfillmentStatusUrl;
    }

    public Long getId() {
        return id;
    }

    public Money getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public FulfillmentType getFulfillmentType() {
        return fulfillmentType;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getProviderCode() {
        return providerCode;
    }

    public String getFulfillmentStatusUrl() {
        return fulfillmentStatusUrl;
    }
}
