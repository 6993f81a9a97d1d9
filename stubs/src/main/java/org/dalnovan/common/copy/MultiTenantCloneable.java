// Stand-in for the framework's entity copying: written from how this code calls it.
package org.dalnovan.common.copy;

/**
 * An entity that can be copied through a copy context.
 */
public interface MultiTenantCloneable<T> {

    <G extends T> CreateResponse<G> createOrRetrieveCopyInstance(MultiTenantCopyContext context) throws CloneNotSupportedException;
}
