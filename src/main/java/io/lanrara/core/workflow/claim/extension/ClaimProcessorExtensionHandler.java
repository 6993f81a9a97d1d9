/*
 * Declares the hooks that claim-processing code can call on claim extensions: an enabled flag,
 * request validation and a post-processing step keyed by the claim processor type.
 */
package io.lanrara.core.workflow.claim.extension;

import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;

public interface ClaimProcessorExtensionHandler extends ExtensionHandler {

    public default boolean isEnabled() {
        return true;
    }

    public default void validateRequest(ClaimOperationRequest request) throws WorkflowException {
    }

    public default ExtensionResultStatusType postProcess(ClaimProcessorType type, ClaimOperationRequest request) throws WorkflowException {
        // A handler that does not override this reports NOT_HANDLED for every processor type and
        // request.
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
