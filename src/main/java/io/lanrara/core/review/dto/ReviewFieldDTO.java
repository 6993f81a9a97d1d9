/*
 * Describes one configurable review field with its selectable options, and turns a stored rate
 * score into display text. Options are read through getReviewFieldOptions, which deduplicates and
 * sorts them on demand; appendReviewFieldOption clears the sorted flag so the next read sorts
 * again. getReviewFieldOptionMap rebuilds a priority-keyed index from that sorted list on every
 * call, and getDisplayValue looks scores up in it.
 */
package io.lanrara.core.review.dto;

import io.lanrara.common.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;

/**
 * Equality and hash code use only id, so two fields with the same id, or both with a null id, are
 * equal whatever their options.
 */
@Getter
@EqualsAndHashCode(of = {"id"})
public class ReviewFieldDTO implements Serializable {
    protected Long id;
    protected Integer priority;
    protected String alias;
    protected String name;
    protected String description;
    protected Boolean required;
    protected Boolean simpleRate;
    protected Boolean subjective;
    protected Integer simpleRateCount;

    protected List<ReviewFieldOptionDTO> reviewFieldOptions = new ArrayList<>();
    protected Map<Integer, ReviewFieldOptionDTO> reviewFieldOptionMap = new HashMap<>();

    // Stays false when the list holds zero or one option, so such lists are checked again on every
    // read.
    @Getter(AccessLevel.NONE)
    private boolean optionSorted = false;

    // priority is a primitive int here, so a builder that never sets it stores 0; simpleRateCount
    // is not taken here and is set through withSimpleRateCount.
    @Builder
    public ReviewFieldDTO(Long id, int priority, String alias, String name, String description, Boolean required, Boolean simpleRate, Boolean subjective, List<ReviewFieldOptionDTO> reviewFieldOptions) {
        this.id = id;
        this.priority = priority;
        this.alias = alias;
        this.name = name;
        this.description = description;
        this.required = required;
        this.simpleRate = simpleRate;
        this.subjective = subjective;
        // Can be null when the builder omits options; getReviewFieldOptions and
        // appendReviewFieldOption replace null with a new list. A non-empty list passed here
        // receives appends directly until a sort swaps in a copy.
        this.reviewFieldOptions = reviewFieldOptions;
    }

    public boolean isSimpleRate() {
        return BooleanUtils.toBoolean(getSimpleRate());
    }

    public boolean isSubjective() {
        return BooleanUtils.toBoolean(getSubjective());
    }

    public ReviewFieldDTO withSimpleRateCount(Integer simpleRateCount) {
        this.simpleRateCount = simpleRateCount;
        return this;
    }

    public List<ReviewFieldOptionDTO> getReviewFieldOptions() {
        if(reviewFieldOptions == null) {
            reviewFieldOptions = new ArrayList<>();
        }
        if(!optionSorted) {
            sortFieldOptions();
        }
        return reviewFieldOptions;
    }

    public ReviewFieldDTO appendReviewFieldOption(ReviewFieldOptionDTO reviewFieldOption) {
        if(CollectionUtils.isEmpty(reviewFieldOptions)) {
            reviewFieldOptions = new ArrayList<>();
        }
        this.reviewFieldOptions.add(reviewFieldOption);
        this.optionSorted = false;
        return this;
    }

    private void sortFieldOptions() {
        if(CollectionUtils.isNotEmpty(reviewFieldOptions) && reviewFieldOptions.size() > 1) {
            // removes duplicates and orders by priority, highest first
            Set<ReviewFieldOptionDTO> optionSet = new HashSet<>(reviewFieldOptions);
            reviewFieldOptions = new ArrayList<>(optionSet);
            // Options sharing a priority end up in no defined order relative to each other, since
            // they come out of a HashSet.
            Collections.sort(reviewFieldOptions, (o1, o2) -> Integer.compare(o2.getPriority(), o1.getPriority()));
            this.optionSorted = true;
        }
    }

    // When priorities repeat, the option later in the sorted list wins; the field is overwritten
    // on each call, so changes made to a previously returned map are lost.
    public Map<Integer, ReviewFieldOptionDTO> getReviewFieldOptionMap() {
        this.reviewFieldOptionMap =
                getReviewFieldOptions()
                        .stream()
                        .collect(Collectors.toMap(ReviewFieldOptionDTO::getPriority, option -> option, (a, b) -> b));
        return reviewFieldOptionMap;
    }

    public boolean isRequired() {
        return BooleanUtils.toBoolean(getRequired());
    }

    public String getDisplayValue(Integer rateScore) {
        if(isSimpleRate()) {
            return String.valueOf(rateScore);
        }

        // Non-simple fields match the score against option priorities, not option scores: with an
        // option of priority 3 named "Good", a score of 3 shows "Good", while a score of 7 with no
        // match shows "7".
        ReviewFieldOptionDTO reviewFieldOption = getReviewFieldOptionMap().get(rateScore);
        return reviewFieldOption == null ? String.valueOf(rateScore) : reviewFieldOption.getName();
    }

    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }
}
