// Stand-in for the framework's currency entity: written from how this code calls it.
package org.dalnovan.common.currency.domain;

import java.io.Serializable;

/**
 * A currency the shop takes, by its ISO code.
 */
public interface BroadleafCurrency extends Serializable {

    String getCurrencyCode();

    void setCurrencyCode(String currencyCode);

    String getFriendlyName();

    void setFriendlyName(String friendlyName);

    boolean getDefaultFlag();

    void setDefaultFlag(boolean defaultFlag);
}
