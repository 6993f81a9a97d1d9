// Stand-in for the framework's catalog: written from how this code calls it.
package org.dalnovan.common.site.domain;

import java.io.Serializable;

/**
 * A catalog a site sells from.
 */
public interface Catalog extends Serializable {

    Long getId();

    String getName();
}
