package io.lanrara.profile.core.service.dto;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * A customer's rank as cached per customer: the rank's display data and the period it was
 * granted for. The null rank stands for a customer without a rank.
 */
public class CustomerRankDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long id;

    protected String name;

    protected String imageUrl;

    protected String alias;

    protected String externalId;

    /**
     * False for the null rank.
     */
    protected boolean available;

    protected LocalDateTime availableAt;

    protected LocalDateTime availableUntil;

    public CustomerRankDTO(Long id, String name, String imageUrl, String alias, String externalId, boolean available,
                           LocalDateTime availableAt, LocalDateTime availableUntil) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.alias = alias;
        this.externalId = externalId;
        this.available = available;
        this.availableAt = availableAt;
        this.availableUntil = availableUntil;
    }

    /**
     * The rank of a customer that holds none.
     */
    public static CustomerRankDTO createNullCustomerRank() {
        // Every field is null and available is false, so isAvailable is always false.
        // isAvailableNow alone would be true, since open ends don't limit it.
        return new CustomerRankDTO(null, null, null, null, null, false, null, null);
    }

    /**
     * True while now lies in the granted period; open ends do not limit it.
     */
    public boolean isAvailableNow() {
        LocalDateTime now = LocalDateTime.now();
        // The start is inclusive and the end exclusive, the same rule as
        // CustomerSegmentDTO.isAvailable.
        return (availableAt == null || !availableAt.isAfter(now)) && (availableUntil == null || availableUntil.isAfter(now));
    }

    /**
     * True for a real rank whose period covers now.
     */
    public boolean isAvailable() {
        // Both must hold: the flag rules out the null rank, and the period rules out a rank
        // granted for another time.
        return available && isAvailableNow();
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAlias() {
        return alias;
    }

    public String getExternalId() {
        return externalId;
    }

    public LocalDateTime getAvailableAt() {
        return availableAt;
    }

    public LocalDateTime getAvailableUntil() {
        return availableUntil;
    }
}
