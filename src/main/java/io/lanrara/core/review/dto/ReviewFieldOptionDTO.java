package io.lanrara.core.review.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * One choice of a review field on the form. The score is what a customer's answer stores; the
 * subjective choice (free text) has score 0.
 */
@Getter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(of = {"id", "priority", "subjective"})
public class ReviewFieldOptionDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    // Equality uses only id, priority and subjective; score, name and description are ignored.
    protected Long id;
    protected Integer priority;
    protected int score;
    protected String name;
    protected String description;
    protected boolean subjective;

    /**
     * An option without priority sorts as 0.
     */
    public int getPriority() {
        return priority == null ? 0 : priority;
    }

    // Boxes the primitive, so this never returns null; an unset score is 0.
    public Integer getScore() {
        return score;
    }
}
