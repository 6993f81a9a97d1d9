/*
 * Spring service named rcmClaimProcessorExtensionManager that ties the generic extension manager
 * to ClaimProcessorExtensionHandler by passing that interface to its superclass.
 */
package io.lanrara.core.workflow.claim.extension;

import org.dalnovan.common.extension.ExtensionManager;
import org.springframework.stereotype.Service;

@Service("rcmClaimProcessorExtensionManager")
public class ClaimProcessorExtensionManager extends ExtensionManager<ClaimProcessorExtensionHandler> {

    public ClaimProcessorExtensionManager() {
        super(ClaimProcessorExtensionHandler.class);
    }
}
