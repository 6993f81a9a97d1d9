/*
 * Holds one group of order items that share a fulfillment type, reference number, service
 * provider, address and location, built through chained methods that return the subclass type T so
 * calls can be chained.
 */
package io.lanrara.core.order.service.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.lanrara.common.address.domain.dto.AddressDTO;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.ToString;
import org.dalnovan.core.order.service.type.FulfillmentType;

@Getter
@ToString
public class ItemGroupDTO<T> implements Serializable {
    protected FulfillmentType fulfillmentType;
    protected String referenceNumber;
    protected String serviceProvider;
    protected AddressDTO address;
    protected Long locationId;
    /**
     * Jackson writes and reads this date in this pattern, to the second, with no time zone.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime lastUpdatedDate;
    protected List<ItemDTO> orderItems = new ArrayList<>();

    public T withLastUpdatedDate(LocalDateTime lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
        // The cast is unchecked, so T must be the concrete subclass; any other T fails with
        // ClassCastException where the returned value is used as T.
        return (T) this;
    }
    public T withAddress(AddressDTO address) {
        this.address = address;
        return (T) this;
    }
    public T addOrderItem(ItemDTO orderItemDTO) {
        // Recreates the list if a subclass set the protected field to null, so adding never fails
        // on a missing list.
        if (orderItems == null) {
            orderItems = new ArrayList<>();
        }
        orderItems.add(orderItemDTO);
        return (T) this;
    }
    public T withReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
        return (T) this;
    }
    public T withServiceProvider(String serviceProvider) {
        this.serviceProvider = serviceProvider;
        return (T) this;
    }
    public T withLocationId(Long locationId) {
        this.locationId = locationId;
        return (T) this;
    }
}
