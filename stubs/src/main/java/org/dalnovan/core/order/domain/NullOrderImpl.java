// Stand-in for the framework's order domain: written from how this code calls it.
package org.dalnovan.core.order.domain;

/**
 * The placeholder order that stands for a missing cart; it is never persisted.
 */
public class NullOrderImpl extends OrderImpl {

    private static final long serialVersionUID = 1L;
}
