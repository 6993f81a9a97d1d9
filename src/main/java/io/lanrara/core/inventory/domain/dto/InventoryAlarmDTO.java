/*
 * Serializable snapshot of an inventory alarm: the customer, the SKU id, the notification type
 * code, the target, start and end times kept as strings, and the send time. The only constructor
 * copies all of these from an InventoryAlarm entity. Each with method sets one field and returns
 * this, so a chain can overwrite copied values. Jackson writes sentAt in the pattern yyyy-MM-dd
 * HH:mm:ss.
 */
package io.lanrara.core.inventory.domain.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.lanrara.core.inventory.domain.InventoryAlarm;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.dalnovan.profile.core.domain.Customer;

public class InventoryAlarmDTO implements Serializable {

    protected Long id;

    protected Customer customer;

    /**
     * Keeps only the SKU's id, not the SKU entity.
     */
    protected Long skuId;

    /**
     * The code from NotificationType.getType(), not the enum.
     */
    protected String notificationType;

    protected String target;

    /**
     * Start and end times are copied as strings and never parsed here.
     */
    protected String startTime;

    protected String endTime;

    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime sentAt;

    public InventoryAlarmDTO withCustomer(Customer customer){
        this.customer = customer;
        return this;
    }

    public InventoryAlarmDTO withSkuId(Long skuId){
        this.skuId = skuId;
        return this;
    }

    public InventoryAlarmDTO withNotificationType(String notificationType){
        this.notificationType = notificationType;
        return this;
    }

    public InventoryAlarmDTO withTarget(String target){
        this.target = target;
        return this;
    }

    public InventoryAlarmDTO withSentAt(LocalDateTime sentAt){
        this.sentAt = sentAt;
        return this;
    }

    /**
     * Dereferences the alarm's SKU and notification type, so both must be non-null or construction
     * throws.
     */
    public InventoryAlarmDTO(InventoryAlarm inventoryAlarm){
        this.id = inventoryAlarm.getId();
        this.customer = inventoryAlarm.getCustomer();
        this.skuId = inventoryAlarm.getSku().getId();
        this.notificationType = inventoryAlarm.getNotificationType().getType();
        this.target = inventoryAlarm.getTarget();
        this.sentAt = inventoryAlarm.getSentAt();
        this.startTime = inventoryAlarm.getStartTime();
        this.endTime = inventoryAlarm.getEndTime();
    }

    /**
     * Overwrites the start time copied from the alarm. withEndTime below does the same for the end
     * time.
     */
    public InventoryAlarmDTO withStartTime(String startTime){
        this.startTime = startTime;
        return this;
    }
    public InventoryAlarmDTO withEndTime(String endTime){
        this.endTime = endTime;
        return this;
    }

    public Long getId() {
        return id;
    }

    public Customer getCustomer() {
        return customer;
    }

    public Long getSkuId() {
        return skuId;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public String getTarget() {
        return target;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public LocalDateTime getSentAt() {
        return sentAt;
    }

}
