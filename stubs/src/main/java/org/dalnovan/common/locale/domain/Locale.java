// Stand-in for the framework's locale: written from how this code calls it.
package org.dalnovan.common.locale.domain;

import java.io.Serializable;

/**
 * A locale the shop offers.
 */
public interface Locale extends Serializable {

    String getLocaleCode();

    void setLocaleCode(String localeCode);

    String getFriendlyName();

    Boolean getDefaultFlag();
}
