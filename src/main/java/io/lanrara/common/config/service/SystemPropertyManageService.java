package io.lanrara.common.config.service;

import java.util.Map;

/**
 * System settings by name: a setting made at run time wins over the configured property of the
 * same name.
 */
public interface SystemPropertyManageService {

    String getProperty(String name);

    /**
     * defaultValue is returned when the name has neither a setting made at run time nor a
     * configured property.
     */
    String getProperty(String name, String defaultValue);

    boolean getBooleanProperty(String name, boolean defaultValue);

    /**
     * Returns an Integer, so defaultValue may be null.
     */
    Integer getIntegerProperty(String name, Integer defaultValue);

    void setProperty(String name, String value);

    void removeProperty(String name);

    /**
     * The settings made at run time.
     */
    Map<String, String> getProperties();
}
