package io.lanrara.core.review.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A review comment as shown under a review. adminOwned: written by an admin; reviewOwned:
 * written by the customer looking at it.
 */
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ReviewCommentDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long id;
    protected Long reviewId;
    /**
     * Serialized to the second, with no fraction and no zone: the date, a space, then hh:mm:ss.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime createdAt;
    protected String username;
    protected String contents;
    protected Long customerId;
    protected boolean adminOwned;
    protected boolean reviewOwned;
}
