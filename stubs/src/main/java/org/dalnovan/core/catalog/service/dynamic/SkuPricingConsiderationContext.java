// Stand-in for the framework's dynamic sku pricing: written from how this code calls it.
package org.dalnovan.core.catalog.service.dynamic;

import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Holds, for the entities, the dynamic sku pricing service of the application and the pricing
 * considerations of the current thread (put there by the caller, e.g. available dynamic prices).
 */
@Component("blSkuPricingConsiderationContext")
public class SkuPricingConsiderationContext {

    private static final ThreadLocal<HashMap> CONSIDERATIONS = ThreadLocal.withInitial(HashMap::new);

    private static DynamicSkuPricingService skuPricingService;

    @Autowired(required = false)
    public void setDynamicSkuPricingService(DynamicSkuPricingService service) {
        skuPricingService = service;
    }

    public static DynamicSkuPricingService getSkuPricingService() {
        return skuPricingService;
    }

    public static HashMap getSkuPricingConsiderationContext() {
        return CONSIDERATIONS.get();
    }

    public static void setSkuPricingConsiderationContext(HashMap considerations) {
        CONSIDERATIONS.set(considerations == null ? new HashMap() : considerations);
    }

    public static void clear() {
        CONSIDERATIONS.remove();
    }
}
