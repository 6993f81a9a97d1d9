// Stand-in for the framework's order domain: written from how this code calls it.
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * A fulfillment option with a flat charge per fulfillment group.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_FULFILLMENT_OPTION")
public class FulfillmentOptionImpl implements FulfillmentOption {

    private static final long serialVersionUID = 1L;

    @Id
    @IdGenerator(value = "FulfillmentOptionId", columnName = "FULFILLMENT_OPTION_ID")
    protected Long id;

    @Column(name = "NAME")
    protected String name;

    @Column(name = "LONG_DESCRIPTION")
    protected String longDescription;

    @Column(name = "FULFILLMENT_TYPE")
    protected String fulfillmentType;

    @Column(name = "PRICE", precision = 19, scale = 5)
    protected BigDecimal price;

    @Column(name = "PROVIDER_CODE")
    protected String providerCode;

    @Column(name = "PROVIDER_NAME")
    protected String providerName;

    @Column(name = "STATUS_URL")
    protected String fulfillmentStatusUrl;

    @Column(name = "IS_DEFAULT")
    protected Boolean defaultOption;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getLongDescription() {
        return longDescription;
    }

    @Override
    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    @Override
    public FulfillmentType getFulfillmentType() {
        return fulfillmentType == null ? null : FulfillmentType.getInstance(FulfillmentType.class, fulfillmentType);
    }

    @Override
    public void setFulfillmentType(FulfillmentType fulfillmentType) {
        this.fulfillmentType = fulfillmentType == null ? null : fulfillmentType.getType();
    }

    @Override
    public Money getPrice() {
        return Amounts.money(price);
    }

    @Override
    public void setPrice(Money price) {
        this.price = Amounts.amount(price);
    }

    @Override
    public String getProviderCode() {
        return providerCode;
    }

    @Override
    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    @Override
    public String getProviderName() {
        return providerName;
    }

    @Override
    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    @Override
    public String getFulfillmentStatusUrl() {
        return fulfillmentStatusUrl;
    }

    @Override
    public void setFulfillmentStatusUrl(String fulfillmentStatusUrl) {
        this.fulfillmentStatusUrl = fulfillmentStatusUrl;
    }

    @Override
    public Boolean getDefaultOption() {
        return defaultOption;
    }

    @Override
    public void setDefaultOption(Boolean defaultOption) {
        this.defaultOption = defaultOption;
    }
}
