package io.lanrara.crm.newsletter.domain;

import java.io.Serializable;

/**
 * A newsletter, the issue its articles belong to.
 */
public interface NewsLetter extends Serializable {

    /**
     * Null until the newsletter is persisted.
     */
    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);
}
