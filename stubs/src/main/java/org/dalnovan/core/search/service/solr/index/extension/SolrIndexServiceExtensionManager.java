// Stand-in for the framework's solr index extension: written from how this code calls it.
package org.dalnovan.core.search.service.solr.index.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Component;

@Component("blSolrIndexServiceExtensionManager")
public class SolrIndexServiceExtensionManager extends ExtensionManager<SolrIndexServiceExtensionHandler> {

    public SolrIndexServiceExtensionManager() {
        super(SolrIndexServiceExtensionHandler.class);
    }
}
