// Stand-in for the framework's data-driven enumerations: written from how this code calls it.
package org.dalnovan.common.enumeration.domain;

import java.io.Serializable;
import java.util.List;

/**
 * An enumeration whose values are data: a key and its values.
 */
public interface DataDrivenEnumeration extends Serializable {

    Long getId();

    void setId(Long id);

    String getKey();

    void setKey(String key);

    List<DataDrivenEnumerationValueImpl> getEnumValues();
}
