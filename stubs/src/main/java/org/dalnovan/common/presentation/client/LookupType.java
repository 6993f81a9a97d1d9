// Stand-in for the framework's admin presentation metadata: written from how this code calls it.
package org.dalnovan.common.presentation.client;

/**
 * How the admin looks up a reference.
 */
public enum LookupType {
    STANDARD, DROPDOWN
}
