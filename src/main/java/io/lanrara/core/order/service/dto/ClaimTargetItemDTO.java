/*
 * Groups the item groups that ship from one location, together with a seller name kept apart from
 * that location.
 */
package io.lanrara.core.order.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClaimTargetItemDTO implements Serializable {

    /**
     * 본 클래스에서 셀러와 로케이션은 별도로 보유하고 값이 할당된다.
     * 중간 판매셀러가 존재하더라도 상품은 실제 브랜드에서 배송되므로
     * 어떤 곳에서 배송되는지를 함께 전달한다
     */
    protected String sellerName;

    /**
     * Set by the constructor and used by ClaimTargetGroupDTO to decide which target a group joins.
     */
    protected Long locationId;

    /**
     * Starts empty; ClaimTargetGroupDTO adds to it both through addItemGroup and directly through
     * getItemGroups().add.
     */
    protected List<ItemGroupDTO> itemGroups = new ArrayList<>();

    public ClaimTargetItemDTO(Long locationId) {
        this.locationId = locationId;
    }

    /**
     * Optional; the seller name stays null until this or setSellerName is called.
     */
    public ClaimTargetItemDTO withSellerName(String sellerName) {
        this.sellerName = sellerName;
        return this;
    }

    public ClaimTargetItemDTO addItemGroup(ItemGroupDTO group) {
        // Rebuilds the list if setItemGroups stored null, so adding still works.
        if (this.itemGroups == null) {
            this.itemGroups = new ArrayList<>();
        }

        this.itemGroups.add(group);
        return this;
    }

    /* getter and setter */
    public String getSellerName() {
        return sellerName;
    }

    public Long getLocationId() {
        return locationId;
    }

    public List<ItemGroupDTO> getItemGroups() {
        return itemGroups;
    }
    
    public void setSellerName(final String sellerName) {
        this.sellerName = sellerName;
    }
    
    public void setLocationId(final Long locationId) {
        this.locationId = locationId;
    }
    
    public void setItemGroups(final List<ItemGroupDTO> itemGroups) {
        this.itemGroups = itemGroups;
    }

    @Override
    public String toString() {
        return "ClaimTargetItemDTO(sellerName=" + this.getSellerName() + ", locationId=" + this.getLocationId() + ", itemGroups=" + this.getItemGroups() + ")";
    }
}
