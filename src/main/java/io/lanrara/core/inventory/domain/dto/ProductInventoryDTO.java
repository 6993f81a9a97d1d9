/*
 * Cached inventory summary for one product: a map from SKU id to that SKU's inventory DTO, plus a
 * running total of their quantities. The creation time is stamped in cachedAt. isExpired checks
 * that time against LocalDateTimeUtil.hasElapsed with a value of 20. An update for a SKU missing
 * from the map backdates cachedAt instead of adding the SKU.
 */
package io.lanrara.core.inventory.domain.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.lanrara.common.util.LocalDateTimeUtil;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

public class ProductInventoryDTO implements Serializable {
    private static final int UNLIMITED_QUANTITY = 1_000_000;
    protected Long productId;

    protected int totalQuantity = 0;

    protected Boolean outOfStock = false;

    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime cachedAt;

    /**
     * Keyed by SKU id. totalQuantity must equal the sum of the values' quantities.
     */
    protected Map<Long, RequestInventoryDTO> skuInventories = new HashMap<>();

    public ProductInventoryDTO(Long productId){
        this.productId = productId;
        this.cachedAt = LocalDateTime.now();
    }

    /**
     * Puts the entry and adds its quantity to the total without subtracting any entry it replaces.
     * For a SKU already in the map, use updateSkuInventory. For example, adding SKUs with 3 and 5
     * gives a total of 8.
     */
    public ProductInventoryDTO skuInventory(Long skuId, RequestInventoryDTO inventoryDTO){
        // Recreates the map if it has been set to null, so put cannot fail on a null map.
        if(skuInventories==null){
            skuInventories = new HashMap<>();
        }
        skuInventories.put(skuId, inventoryDTO);
        totalQuantity += inventoryDTO.getTotalQuantity();
        return this;
    }

    public int getTotalQuantity(){
        return totalQuantity;
    }

    /**
     * Derived from the total each time it is called, not from the outOfStock field. It is true
     * only when the total is exactly 0.
     */
    public Boolean getOutOfStock(){
        return getTotalQuantity()==0;
    }

    public boolean hasSkuInventory(Long skuId){
        return skuInventories.containsKey(skuId);
    }

    /**
     * Replacing an entry adjusts totalQuantity by the change in quantity. An unknown SKU marks the whole entry
     * expired so that it is rebuilt instead of patched.
     */
    public ProductInventoryDTO updateSkuInventory(Long skuId, RequestInventoryDTO inventoryDTO){
        if(hasSkuInventory(skuId)){
            RequestInventoryDTO previous = skuInventories.put(skuId, inventoryDTO);
            // put returns the replaced entry, so the total moves by the difference. With a total
            // of 8, changing a SKU from 5 to 2 gives 8 + 2 - 5 = 5.
            totalQuantity += inventoryDTO.getTotalQuantity() - previous.getTotalQuantity();
        }else{
            this.setExpired();
        }
        return this;
    }

    public boolean isExpired(){
        return LocalDateTimeUtil.hasElapsed(cachedAt, 20);
    }

    public void setExpired(){
        // Backdates cachedAt by one hour so the entry reads as old for the isExpired check.
        this.cachedAt = LocalDateTime.now().minusHours(1);
    }

    public Long getProductId() {
        return productId;
    }

    public LocalDateTime getCachedAt() {
        return cachedAt;
    }

    public Map<Long, RequestInventoryDTO> getSkuInventories() {
        return skuInventories;
    }

}
