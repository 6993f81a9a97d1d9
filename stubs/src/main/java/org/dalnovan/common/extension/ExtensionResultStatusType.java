// Stand-in for the framework's extension support: written from how this code calls it.
package org.dalnovan.common.extension;

/**
 * What a handler did with a call: HANDLED and HANDLED_STOP end the chain, HANDLED_CONTINUE and
 * NOT_HANDLED let the next handler run.
 */
public enum ExtensionResultStatusType {
    HANDLED,
    HANDLED_CONTINUE,
    HANDLED_STOP,
    NOT_HANDLED
}
