// Stand-in for the framework's admin presentation metadata: written from how this code calls it.
package org.dalnovan.common.presentation.client;

/**
 * Actions of the admin entity form.
 */
public enum EntityFormActionType {
    NONE, SAVE, DELETE, ADD, PREVIEW
}
