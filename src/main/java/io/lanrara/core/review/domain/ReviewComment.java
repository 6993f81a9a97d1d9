package io.lanrara.core.review.domain;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.dalnovan.profile.core.domain.Customer;

/**
 * A comment on a review, written by a customer or, without a customer, by an admin.
 */
public interface ReviewComment extends Serializable {

    Long getId();
    void setId(Long id);

    Review getReview();
    void setReview(Review review);

    Customer getCustomer();
    void setCustomer(Customer customer);

    String getContents();
    void setContents(String contents);

    LocalDateTime getCreatedAt();
    void setCreatedAt(LocalDateTime createdAt);

    /**
     * True only when a customer is set; a null customer marks a comment written by an admin.
     */
    default boolean isCreatedByCustomer() {
        return getCustomer() != null;
    }
}
