/*
 * Gives a claim reason entity's id, title and content, along with its claim type and
 * responsibility type. Both types are stored as their type strings and turned back into typed
 * instances on read. Because those two getters are declared here, Lombok does not generate its own
 * getters for those fields, so callers always receive ClaimType and ResponsibilityType objects.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.core.order.domain.ClaimReason;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ResponsibilityType;

import java.io.Serializable;

import lombok.Getter;
import lombok.ToString;

@ToString
@Getter
public class ClaimReasonDTO implements Serializable {

    protected Long claimReasonId;
    /**
     * Kept as the plain type string rather than as the enum-like object, and null when the entity
     * has no claim type.
     */
    protected String claimType;
    protected String responsibilityType;
    protected String title;
    protected String content;

    /**
     * Each type is read only when it is non-null, so an entity without a type gives a null field,
     * not an exception.
     */
    public ClaimReasonDTO(ClaimReason claimReason) {
        this.claimReasonId = claimReason.getId();
        this.claimType = claimReason.getClaimType() != null ? claimReason.getClaimType().getType() : null;
        this.responsibilityType = claimReason.getResponsibilityType() != null ? claimReason.getResponsibilityType().getType() : null;
        this.title = claimReason.getTitle();
        this.content = claimReason.getContent();
    }

    /**
     * A null argument clears the stored type.
     */
    public ClaimReasonDTO withClaimType(ClaimType claimType) {
        this.claimType = claimType != null ? claimType.getType() : null;

        return this;
    }

    /**
     * Looks up the instance for the stored string each time it is called, and returns null when
     * nothing is stored.
     */
    public ClaimType getClaimType() {
        return this.claimType != null ? ClaimType.getInstance(ClaimType.class, this.claimType) : null;
    }

    public ClaimReasonDTO withResponsibilityType(ResponsibilityType responsibilityType) {
        this.responsibilityType = responsibilityType != null ? responsibilityType.getType() : null;

        return this;
    }

    /**
     * Does the same lookup as getClaimType, but for the responsibility type string.
     */
    public ResponsibilityType getResponsibilityType() {
        return this.responsibilityType != null ? ResponsibilityType.getInstance(ResponsibilityType.class, this.responsibilityType) : null;
    }


    public ClaimReasonDTO withTitle(String title) {
        this.title = title;

        return this;
    }

    public ClaimReasonDTO withContent(String content) {
        this.content = content;

        return this;
    }
}
