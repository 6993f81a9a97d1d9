/*
 * After a product is saved, this handler registers the product's name as a PRODUCT-type popular
 * word through the popular word service. A PopularWordException is logged together with the
 * product's id and name and is not propagated. The handler returns HANDLED_CONTINUE in every case,
 * so a failed registration never stops the save flow.
 */
package io.lanrara.core.catalog.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.search.service.PopularWordService;
import io.lanrara.core.search.service.exception.PopularWordException;
import io.lanrara.core.search.service.type.PopularWordRegisterType;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.service.extension.CatalogServiceExtensionHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RegisterExtensionHandler(manager = "blCatalogServiceExtensionManager", priority = 100)
public class ProductNameToPopularWordCatalogServiceExtensionHandler implements CatalogServiceExtensionHandler {

    private static final Logger log = LoggerFactory.getLogger(ProductNameToPopularWordCatalogServiceExtensionHandler.class);

    @Resource(name = "rcmPopularWordService")
    protected PopularWordService popularWordService;

    @Override
    public ExtensionResultStatusType postProcessAfterSaveProduct(Product product) {
        try {
            // The name is passed as is, and the remaining literal arguments are fixed for every
            // product.
            popularWordService.createPopularWord(PopularWordRegisterType.PRODUCT, product.getName(), 0, true, 100);
        } catch (PopularWordException e) {
            log.error(e.getMessage() + "\nProduct's id is " + product.getId() + "\nProduct's name is " + product.getName());
        }
        // This is reached after the catch as well, so the result does not depend on whether
        // registration worked.
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }
}
