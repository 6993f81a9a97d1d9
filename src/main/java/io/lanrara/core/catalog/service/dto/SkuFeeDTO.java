/*
 * Flattens one SKU fee into serializable fields, turning the monetary amount into a formatted
 * price string through MoneyUtil and the fee type into its type string.
 */
package io.lanrara.core.catalog.service.dto;

import io.lanrara.common.util.MoneyUtil;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.dalnovan.core.catalog.domain.SkuFee;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class SkuFeeDTO implements Serializable {

  private static final long serialVersionUID = 1L;

  private Long id;
  private String name;
  private String description;
  private String amount;
  private String type;

  public SkuFeeDTO(SkuFee skuFee) {
    this.id = skuFee.getId();
    this.name = skuFee.getName();
    this.description = skuFee.getDescription();
    // The amount is kept as display text, not Money, so consumers receive it already formatted.
    this.amount = MoneyUtil.formatPrice(skuFee.getAmount());
    this.type = skuFee.getFeeType().getType();
  }
}
