// Stand-in for the framework's catalog domain: written from how this code calls it.
package org.dalnovan.core.catalog.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Purchase limits of a sku.
 */
@Embeddable
public class SkuRestriction implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "MAX_ORDER_QUANTITY")
    protected Integer maxOrderQuantity;

    public Integer getMaxOrderQuantity() {
        return maxOrderQuantity;
    }

    public void setMaxOrderQuantity(Integer maxOrderQuantity) {
        this.maxOrderQuantity = maxOrderQuantity;
    }
}
