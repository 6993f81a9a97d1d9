// Stand-in for the framework's admin presentation metadata: written from how this code calls it.
package org.dalnovan.common.presentation.client;

/**
 * How the admin adds to a collection.
 */
public enum AddMethodType {
    PERSIST, LOOKUP, SELECTIZE_LOOKUP, PERSIST_EMPTY
}
