// Stand-in for the framework's extension support: written from how this code calls it.
package org.dalnovan.common.extension;

/**
 * A handler an extension manager calls. A disabled handler is skipped.
 */
public interface ExtensionHandler {

    default int getPriority() {
        return 0;
    }

    default boolean isEnabled() {
        return true;
    }
}
