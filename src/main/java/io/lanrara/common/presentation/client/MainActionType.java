package io.lanrara.common.presentation.client;

/**
 * Main actions an admin list offers.
 */
public enum MainActionType {
    /**
     * name() is each constant's text form, so renaming one changes that text.
     */
    DEFAULT,
    ADD,
    NONE
}
