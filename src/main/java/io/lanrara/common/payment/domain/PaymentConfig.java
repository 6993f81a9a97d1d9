package io.lanrara.common.payment.domain;

import java.io.Serializable;

/**
 * A configuration of a payment gateway (one gateway type may have several, e.g. per merchant
 * account), chosen by its alias; the active one with the lowest priority value is the prior one.
 */
public interface PaymentConfig extends Serializable {

    Long getId();

    void setId(Long id);

    String getAlias();

    void setAlias(String alias);

    String getName();

    void setName(String name);

    /**
     * Type string of the payment gateway type.
     */
    String getGatewayType();

    void setGatewayType(String gatewayType);

    /**
     * A lower value is preferred. A null priority ranks after every set value.
     */
    Integer getPriority();

    void setPriority(Integer priority);

    /**
     * A null value counts as active when configurations are listed by gateway type.
     */
    Boolean getActive();

    void setActive(Boolean active);
}
