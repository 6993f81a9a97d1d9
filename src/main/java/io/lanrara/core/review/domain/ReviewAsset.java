package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.template.Priority;

import java.io.Serializable;

/**
 * An image attached to a review; hidden assets are not shown.
 */
public interface ReviewAsset extends Serializable, Priority {

    Long getId();
    void setId(Long id);

    String getName();
    void setName(String name);

    String getUrl();
    void setUrl(String url);

    /**
     * Boxed, so the flag can be null as well as true or false.
     */
    Boolean getHidden();
    void setHidden(Boolean hidden);

    Review getReview();
    void setReview(Review review);
}
