package io.lanrara.common.jpa.domain.template;

/**
 * Entity template: rows that belong to the catalog (marker only).
 */
public interface CatalogAware {
}
