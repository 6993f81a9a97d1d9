// Stand-in for the framework's catalog domain: written from how this code calls it.
package org.dalnovan.core.catalog.domain;

/**
 * Something the search index holds: a product or a sku.
 */
public interface Indexable {

    Long getId();
}
