package io.lanrara.common.presentation.client;

/**
 * When an admin field may be edited.
 */
public enum ModifiableType {
    /**
     * name() is each constant's text form, so renaming one changes that text.
     */
    ALWAYS,
    ADD_ONLY,
    MODIFY_ONLY
}
