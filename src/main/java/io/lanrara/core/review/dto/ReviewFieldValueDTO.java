package io.lanrara.core.review.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A review's answer to one field, with the text the answer shows (option name or score).
 */
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ReviewFieldValueDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long id;
    protected String fieldName;
    protected int priority;
    /**
     * Boxed, so it is null when an answer has no score, unlike priority, which defaults to 0.
     */
    protected Integer rateScore;
    protected String subjective;
    protected String displayValue;
}
