// Stand-in for the framework's order service requests: written from how this code calls it.
package org.dalnovan.core.order.service.call;

import io.lanrara.core.location.domain.Location;

import java.util.ArrayList;
import java.util.List;

import org.dalnovan.common.address.domain.Address;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * Asks to add a new fulfillment group to an order, with the items to put in it.
 */
public class FulfillmentGroupRequest {

    protected Order order;
    protected FulfillmentType fulfillmentType;
    protected FulfillmentOption option;
    protected Address address;
    protected Location location;
    protected List<FulfillmentGroupItemRequest> fulfillmentGroupItemRequests = new ArrayList<>();

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public FulfillmentType getFulfillmentType() {
        return fulfillmentType;
    }

    public void setFulfillmentType(FulfillmentType fulfillmentType) {
        this.fulfillmentType = fulfillmentType;
    }

    public FulfillmentOption getOption() {
        return option;
    }

    public void setOption(FulfillmentOption option) {
        this.option = option;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public List<FulfillmentGroupItemRequest> getFulfillmentGroupItemRequests() {
        return fulfillmentGroupItemRequests;
    }

    public void setFulfillmentGroupItemRequests(List<FulfillmentGroupItemRequest> fulfillmentGroupItemRequests) {
        this.fulfillmentGroupItemRequests = fulfillmentGroupItemRequests;
    }
}
