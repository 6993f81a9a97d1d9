// Stand-in for the framework's admin presentation metadata: written from how this code calls it.
package org.dalnovan.common.presentation;

/**
 * Whether the admin requires a field regardless of its mapping.
 */
public enum RequiredOverride {
    REQUIRED, NOT_REQUIRED, IGNORED
}
