/*
 * Contract for a newsletter article, combining serializable, site-aware, display-template and
 * contents capabilities with an id, name, description and a link to its owning NewsLetter.
 */
package io.lanrara.crm.newsletter.domain;

import io.lanrara.common.jpa.domain.template.Contents;
import io.lanrara.common.jpa.domain.template.DisplayTemplate;
import io.lanrara.common.jpa.domain.template.SiteAware;

import java.io.Serializable;

/**
 * Interface of NewsLetterArticle
 */
public interface NewsLetterArticle extends Serializable,
        SiteAware,
        DisplayTemplate,
        Contents {
    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    NewsLetter getNewsLetter();

    void setNewsLetter(NewsLetter newsLetter);
}
