/*
 * Flattens a Guide into a serializable record of id, name, type text, icon URL and description. An
 * instance is either copied from an entity by the constructor or assembled field by field on an
 * empty instance through the chainable with* methods.
 */
package io.lanrara.core.catalog.service.dto;

import io.lanrara.core.catalog.domain.Guide;

import java.io.Serializable;

public class GuideDTO implements Serializable {

  private static final long serialVersionUID = 1L;

  private Long id;

  private String name;

  private String type;

  private String iconUrl;

  private String description;

  public GuideDTO withId(Long id) {
    this.id = id;
    return this;
  }

  public GuideDTO withName(String name) {
    this.name = name;
    return this;
  }

  public GuideDTO withType(String type) {
    this.type = type;
    return this;
  }

  public GuideDTO withIconUrl(String iconUrl) {
    this.iconUrl = iconUrl;
    return this;
  }

  public GuideDTO withDescription(String description) {
    this.description = description;
    return this;
  }

  /**
   * Requires a non-null guide. The nested guide type is reduced to its type string, and a missing
   * guide type gives a null type instead of an exception.
   */
  public GuideDTO(Guide guide) {
    this.id = guide.getId();
    this.name = guide.getName();
    this.iconUrl = guide.getIconUrl();
    this.description = guide.getDescription();
    this.type = guide.getGuideType() == null ? null : guide.getGuideType().getType();
  }

  public Long getId() {
    return this.id;
  }

  public String getName() {
    return this.name;
  }

  public String getType() {
    return this.type;
  }

  public String getIconUrl() {
    return this.iconUrl;
  }

  public String getDescription() {
    return this.description;
  }

  /**
   * Leaves every field null; values then come from the with* methods.
   */
  public GuideDTO() {
  }

}
