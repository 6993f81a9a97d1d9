/*
 * Describes one selectable option value of a SKU, such as its name, label, value, type and display
 * order, built by chaining with-methods that each set one field and return this. Only the
 * friendly-name getter adds logic, falling back to the raw value.
 */
package io.lanrara.core.catalog.service.dto;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.dalnovan.core.catalog.service.type.ProductOptionType;

public class SkuOptionDTO implements Serializable {

  private static final long serialVersionUID = 1L;

  protected String optionName;
  protected String optionLabel;
  protected String optionValue;
  protected String friendlyName;
  /**
   * Options start at display order 1 unless withDisplayOrder sets another value.
   */
  protected Long displayOrder = 1L;
  protected ProductOptionType optionType;

  public SkuOptionDTO withOptionName(String optionName) {
    this.optionName = optionName;
    return this;
  }

  public SkuOptionDTO withOptionLabel(String optionLabel) {
    this.optionLabel = optionLabel;
    return this;
  }

  public SkuOptionDTO withOptionValue(String optionValue) {
    this.optionValue = optionValue;
    return this;
  }

  public SkuOptionDTO withFriendlyName(String friendlyName) {
    this.friendlyName = friendlyName;
    return this;
  }

  public SkuOptionDTO withDisplayOrder(Long displayOrder) {
    this.displayOrder = displayOrder;
    return this;
  }

  public SkuOptionDTO withOptionType(ProductOptionType optionType) {
    this.optionType = optionType;
    return this;
  }

  public String getFriendlyName() {
    // A null, empty or whitespace-only friendly name falls back to optionValue; for example
    // friendlyName "  " with optionValue "Red" returns "Red".
    return StringUtils.isBlank(this.friendlyName) ? optionValue : this.friendlyName;
  }

  public String getOptionName() {
    return optionName;
  }

  public String getOptionLabel() {
    return optionLabel;
  }

  public String getOptionValue() {
    return optionValue;
  }

  public Long getDisplayOrder() {
    return displayOrder;
  }

  public ProductOptionType getOptionType() {
    return optionType;
  }
}
