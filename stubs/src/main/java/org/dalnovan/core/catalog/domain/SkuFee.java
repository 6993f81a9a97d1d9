// Stand-in for the framework's catalog domain: written from how this code calls it.
package org.dalnovan.core.catalog.domain;

import java.io.Serializable;
import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.service.type.SkuFeeType;

public interface SkuFee extends Serializable {

    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    Money getAmount();

    void setAmount(Money amount);

    SkuFeeType getFeeType();

    void setFeeType(SkuFeeType feeType);

    List<Sku> getSkus();

    void setSkus(List<Sku> skus);
}
