// Stand-in for the framework's catalog extension points: written from how this code calls it.
package org.dalnovan.core.catalog.service.extension;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.catalog.domain.Product;

/**
 * Called by the catalog service around its work.
 */
public interface CatalogServiceExtensionHandler extends ExtensionHandler {

    /**
     * Called after a product was saved, with the saved product.
     */
    ExtensionResultStatusType postProcessAfterSaveProduct(Product product);
}
