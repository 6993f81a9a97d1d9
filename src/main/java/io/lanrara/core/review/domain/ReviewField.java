package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.template.Alias;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;

/**
 * One question of a review form: either a simple rate (1..simpleRateCount) or a choice among
 * options, optionally with a subjective (free text) answer. Answered on the form under
 * "field." + alias (Alias template); ordered by priority; switched off through SoftDelete.
 */
public interface ReviewField extends Serializable, Alias, Priority, SoftDelete {

    Long getId();

    ReviewConfig getReviewConfig();
    void setReviewConfig(ReviewConfig reviewConfig);

    String getName();
    void setName(String name);

    String getDescription();
    void setDescription(String description);

    Boolean getRequired();
    void setRequired(Boolean required);

    /**
     * A null flag reads as false. isSubjective and isSimpleRate below work the same way.
     */
    default boolean isRequired() {
        return BooleanUtils.toBoolean(getRequired());
    }

    Boolean getSubjective();
    void setSubjective(Boolean subjective);

    default boolean isSubjective() {
        return BooleanUtils.toBoolean(getSubjective());
    }

    String getSubjectiveTitle();
    void setSubjectiveTitle(String subjectiveTitle);

    String getSubjectiveDescription();
    void setSubjectiveDescription(String subjectiveDescription);

    Boolean getSimpleRate();
    void setSimpleRate(Boolean simpleRate);

    default boolean isSimpleRate() {
        return BooleanUtils.toBoolean(getSimpleRate());
    }

    /**
     * Read only when isSimpleRate is true; the rate then runs from 1 to this count.
     */
    Integer getSimpleRateCount();
    void setSimpleRateCount(Integer simpleRateCount);

    List<ReviewFieldOption> getReviewFieldOptions();
    void setReviewFieldOptions(List<ReviewFieldOption> reviewFieldOptions);

    /**
     * The number of choices: the simple rate count for a simple rate field, else the number of
     * options.
     */
    default int getOptionCount() {
        // Simple rate wins, and any options are ignored. Example: a count of 5 gives 5, and a null
        // count gives 0.
        if (isSimpleRate()) {
            return getSimpleRateCount() == null ? 0 : getSimpleRateCount();
        }
        // A null option list gives 0.
        return CollectionUtils.size(getReviewFieldOptions());
    }
}
