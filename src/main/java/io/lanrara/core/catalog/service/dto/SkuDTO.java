/*
 * Holds the SKU data sent to clients: identity, prices, fulfillment type, fees, marketing messages
 * and inventory. Instances come from the Lombok builder, the no-argument and all-argument
 * constructors, or the constructor that copies from a Sku domain object and maps its fees into
 * SkuFeeDTO entries.
 */
package io.lanrara.core.catalog.service.dto;

import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.price.service.dto.DynamicSkuPrices;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.service.type.FulfillmentType;

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SkuDTO implements Serializable {

  private static final long serialVersionUID = 1L;

  protected Long skuId;
  protected String name;
  // exposed only through getSelectedOptions / setSelectedOptions
  @Getter(AccessLevel.NONE)
  @Setter(AccessLevel.NONE)
  protected Long[] skuOptions;
  protected Money price;
  protected Money retailPrice;
  protected Money salePrice;
  protected Money cost;
  protected FulfillmentType fulfillmentType = FulfillmentType.PHYSICAL_SHIP;
  protected DynamicSkuPrices priceData;

  /**
   * Builder.Default keeps these lists empty rather than null when the builder does not set them.
   */
  @Builder.Default
  protected List<String> marketingMessages = new ArrayList<>();
  @Builder.Default
  protected List<String> dynamicPriceMarketingMessages = new ArrayList<>();

  @Builder.Default
  private List<SkuFeeDTO> skuFees = new ArrayList<>();

  private RequestInventoryDTO inventory;

  public Long[] getSelectedOptions() {
    return this.skuOptions;
  }

  public void setSelectedOptions(Long[] skuOptions) {
    this.skuOptions = skuOptions;
  }

  public SkuDTO(Sku sku) {
    this.setSkuId(sku.getId());
    this.setName(sku.getName());
    this.setPrice(sku.getPrice());
    this.setRetailPrice(sku.getRetailPrice());
    // A non-discountable SKU reports its retail price as the sale price, so the two fields then
    // hold the same value.
    if (sku.isDiscountable()) this.setSalePrice(sku.getSalePrice());
    else this.setSalePrice(sku.getRetailPrice());
    this.setCost(sku.getCost());
    this.setPriceData(sku.getPriceData());
    this.setFulfillmentType(sku.getFulfillmentType());

    // A null fee collection becomes an empty list; each fee is converted through the SkuFeeDTO
    // constructor in the collection's iteration order.
    List<SkuFeeDTO> skuFees = CollectionUtils.emptyIfNull(sku.getFees()).stream()
      .map(SkuFeeDTO::new).collect(Collectors.toList());
    this.setSkuFees(skuFees);
  }
}
