// Stand-in for the framework's admin support: written from how this code calls it.
package org.dalnovan.common.admin.domain;

/**
 * An entity the admin lists by a display name.
 */
public interface AdminMainEntity {

    String MAIN_ENTITY_NAME_PROPERTY = "__adminMainEntity";

    String getMainEntityName();
}
