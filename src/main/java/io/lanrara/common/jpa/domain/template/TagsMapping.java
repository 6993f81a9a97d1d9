package io.lanrara.common.jpa.domain.template;

/**
 * Entity template: tags the row is matched by.
 */
public interface TagsMapping extends Tags {
}
