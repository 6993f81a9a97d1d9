/*
 * Collects what can be claimed on one order, grouped by shipping location: each ClaimTargetItemDTO
 * holds the item groups of one location, and claimableItems records the fulfillment group item ids
 * that were offered. Callers add item groups either as they are, through addItemGroup, or
 * restricted to a list of claimable items, through addClaimTargetItems, which also feeds
 * claimableItems. Locations are compared with equals on the boxed ids.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ClaimTargetGroupDTO implements ResponseHolder {

    protected ErrorDTO error = new ErrorDTO();

    /**
     * 관련 주문번호를 함께 반환한다.
     */
    protected String orderNumber;

    protected List<Long> claimableItems = new ArrayList<>();

    protected List<ClaimTargetItemDTO> targets = new ArrayList<>();

    public ClaimTargetGroupDTO() { }

    public ClaimTargetGroupDTO(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public ClaimTargetGroupDTO addClaimTargetItem(ClaimTargetItemDTO target) {
        // Guards against a null list before adding; entries are appended with no location check,
        // so one location can end up with several targets this way.
        if (this.targets == null) {
            this.targets = new ArrayList<>();
        }

        this.targets.add(target);

        return this;
    }

    /**
     * With no targets, a new target is made for the group's location; otherwise the group is added
     * to every target with a matching location, and a group with no matching location gets a new
     * target of its own.
     */
    public ClaimTargetGroupDTO addItemGroup(ItemGroupDTO group) {
        if (CollectionUtils.isEmpty(targets)) {
            ClaimTargetItemDTO dto = new ClaimTargetItemDTO(group.getLocationId());
            dto.getItemGroups().add(group);

            this.targets.add(dto);
        } else {
            // Long.equals compares values, so location 1000 matches 1000 even when they are
            // separate Long objects.
            boolean added = false;
            for (ClaimTargetItemDTO item : targets) {
                if (item.getLocationId().equals(group.getLocationId())) {
                    item.getItemGroups().add(group);
                    added = true;
                }
            }
            if (!added) {
                this.targets.add(new ClaimTargetItemDTO(group.getLocationId()).addItemGroup(group));
            }
        }

        return this;
    }

    private ItemGroupDTO copyClaimTargetItemGroup(ItemGroupDTO itemGroup, List<ItemDTO> claimables) {
        // Changes and returns the given group itself rather than a new one: its order items are
        // replaced by the claimables, and each claimable's fulfillment group item id is appended
        // to claimableItems, so claimables with ids 11 and 12 add 11 and 12.
        itemGroup.getOrderItems().clear();
        itemGroup.getOrderItems().addAll(claimables);
        claimables.forEach(item -> claimableItems.add(item.getFulfillmentGroupItemId()));
        return itemGroup;
    }

    /**
     * claim target by itemgroup
     * @param itemGroup mall group information
     * @param claimables target items.
     * @return this
     */
    public ClaimTargetGroupDTO addClaimTargetItems(ItemGroupDTO<OrderItemGroupDTO> itemGroup, List<ItemDTO> claimables) {
        if (this.targets == null) {
            targets = new ArrayList<>();
        }

        boolean duplicate = false;
        for (ClaimTargetItemDTO item : targets) {
            if (item.getLocationId().equals(itemGroup.getLocationId())) {
                duplicate = true;
                // Stops at the first target with the same location, so the group is attached once
                // and claimableItems grows once per call.
                item.addItemGroup(copyClaimTargetItemGroup(itemGroup, claimables));
                break;
            }
        }

        if (!duplicate) {
            // No target shared the location, so a new one is made for it; the helper runs on
            // exactly one branch per call.
            targets.add(new ClaimTargetItemDTO(itemGroup.getLocationId()).addItemGroup(copyClaimTargetItemGroup(itemGroup, claimables)));
        }

        return this;
    }

    public ClaimTargetGroupDTO withError(ErrorDTO error) {
        this.error = error;
        return this;
    }

    public ErrorDTO getError() {
        return error;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public List<Long> getClaimableItems() {
        return claimableItems;
    }

    public List<ClaimTargetItemDTO> getTargets() {
        return targets;
    }

    @Override
    public String toString() {
        return "ClaimTargetGroupDTO(error=" + this.getError() + ", orderNumber=" + this.getOrderNumber() + ", claimableItems=" + this.getClaimableItems() + ", targets=" + this.getTargets() + ")";
    }
    
    public void setError(final ErrorDTO error) {
        this.error = error;
    }
    
    public void setOrderNumber(final String orderNumber) {
        this.orderNumber = orderNumber;
    }
}
