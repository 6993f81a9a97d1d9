package io.lanrara.core.location.service.dto;

import io.lanrara.core.order.service.dto.FulfillmentOptionDTO;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * The fulfillment options a location can serve, copied from its option links and cached by
 * location id. An entry stays usable for {@link #AVAILABLE_MINUTES} minutes after it was built.
 */
public class CapableFulfillmentOptionDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Ten minutes: an entry built at 10:00 is usable until just before 10:10 and stale from 10:10
     * on.
     */
    public static final long AVAILABLE_MINUTES = 10L;

    protected Long locationId;

    protected LocalDateTime cachedAt;

    protected List<FulfillmentOptionDTO> fulfillmentOptions = new ArrayList<>();

    public CapableFulfillmentOptionDTO(Long locationId) {
        this.locationId = locationId;
        // Stamped once at construction, so options added later do not extend the entry's life.
        this.cachedAt = LocalDateTime.now();
    }

    public CapableFulfillmentOptionDTO addFulfillmentOption(FulfillmentOptionDTO fulfillmentOption) {
        fulfillmentOptions.add(fulfillmentOption);
        return this;
    }

    /**
     * True while the entry is younger than the cache period.
     */
    public boolean isAvailable() {
        // isBefore is strict, so at exactly cachedAt plus ten minutes the entry is already stale;
        // a null cachedAt counts as stale.
        return cachedAt != null && LocalDateTime.now().isBefore(cachedAt.plusMinutes(AVAILABLE_MINUTES));
    }

    /**
     * The options of the given fulfillment type; a null type gives every option.
     */
    public List<FulfillmentOptionDTO> get(FulfillmentType type) {
        if (type == null) {
            // A copy, so changing the returned list leaves the cached options untouched.
            return new ArrayList<>(fulfillmentOptions);
        }
        return fulfillmentOptions.stream()
                .filter(option -> type.equals(option.getFulfillmentType()))
                .collect(Collectors.toList());
    }

    public Long getLocationId() {
        return locationId;
    }

    public LocalDateTime getCachedAt() {
        return cachedAt;
    }

    public List<FulfillmentOptionDTO> getFulfillmentOptions() {
        return fulfillmentOptions;
    }
}
