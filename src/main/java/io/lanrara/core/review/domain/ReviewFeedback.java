package io.lanrara.core.review.domain;

import java.io.Serializable;

import org.dalnovan.profile.core.domain.Customer;

/**
 * One customer's helpful / not helpful vote on a review.
 */
public interface ReviewFeedback extends Serializable {

    Long getId();
    void setId(Long id);

    Customer getCustomer();
    void setCustomer(Customer customer);

    Review getReview();
    void setReview(Review review);

    Boolean getHelpful();
    void setHelpful(Boolean helpful);
}
