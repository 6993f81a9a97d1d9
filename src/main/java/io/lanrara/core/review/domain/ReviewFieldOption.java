/*
 * Declares one selectable choice of a review field: its owning field, name, description and
 * priority, each with a getter and a setter.
 */
package io.lanrara.core.review.domain;

import java.io.Serializable;

/**
 * One choice of a review field.
 */
public interface ReviewFieldOption extends Serializable {

    Long getId();
    void setId(Long id);

    ReviewField getReviewField();
    void setReviewField(ReviewField reviewField);

    String getName();
    void setName(String name);

    String getDescription();
    void setDescription(String description);

    Integer getPriority();
    void setPriority(Integer priority);
}
