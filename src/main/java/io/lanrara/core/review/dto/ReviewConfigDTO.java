/*
 * Serializable snapshot of a review config with its fields in order, built through the Lombok
 * builder. It is compared against a stored version code to tell whether it is stale.
 */
package io.lanrara.core.review.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import org.apache.commons.lang3.StringUtils;

/**
 * Cached view of a review config and its fields, stamped with the config's version code.
 */
@Getter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ReviewConfigDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long id;
    protected String name;
    protected String versionCode;
    protected String description;
    protected int fieldCount;

    @Builder.Default
    protected List<ReviewFieldDTO> reviewFields = new ArrayList<>();

    /**
     * Adds a field of the config (in config order).
     */
    public ReviewConfigDTO addReviewFieldOption(ReviewFieldDTO field) {
        // Handles a list left null, as the all-args constructor allows, so appending still works
        // in that case.
        if (reviewFields == null) {
            reviewFields = new ArrayList<>();
        }
        reviewFields.add(field);
        return this;
    }

    /**
     * The fields keyed by name.
     */
    public Map<String, ReviewFieldDTO> getReviewFieldMap() {
        Map<String, ReviewFieldDTO> map = new LinkedHashMap<>();
        if (reviewFields != null) {
            for (ReviewFieldDTO field : reviewFields) {
                // If two fields share a name, the map keeps one entry: the later field's value, at
                // the first one's position.
                map.put(field.getName(), field);
            }
        }
        return map;
    }

    public boolean isSameVersion(String versionCode) {
        // A null argument never matches, even when this config has no version code either.
        return versionCode != null && StringUtils.equals(versionCode, this.versionCode);
    }
}
