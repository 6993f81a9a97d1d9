package io.lanrara.core.order.service.dto;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.dalnovan.profile.core.domain.Customer;

/**
 * Conditions of a search of checkout orders: the customer, and the period the orders were
 * submitted in (both ends included; an unset end is open).
 */
public class OrderSearchForm implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Customer customer;
    /**
     * Bounds of the submission period. Nothing here checks that availableAt is not after
     * availableUntil.
     */
    protected LocalDateTime availableAt;
    protected LocalDateTime availableUntil;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public LocalDateTime getAvailableAt() {
        return availableAt;
    }

    public void setAvailableAt(LocalDateTime availableAt) {
        this.availableAt = availableAt;
    }

    public LocalDateTime getAvailableUntil() {
        return availableUntil;
    }

    public void setAvailableUntil(LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
    }
}
