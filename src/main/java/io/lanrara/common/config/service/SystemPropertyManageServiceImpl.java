/*
 * Resolves a setting in order: a value set at run time in the in-memory map, else the Spring
 * Environment, else the caller's default. The typed getters parse the resolved string, so a
 * run-time value shadows the environment for every getter.
 */
package io.lanrara.common.config.service;

import io.lanrara.common.util.NumberUtil;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.BooleanUtils;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

/**
 * Settings made at run time are kept in memory; other names are read from the Spring environment
 * (application properties, system properties, environment variables).
 */
@Service("rcmSystemPropertyManageService")
public class SystemPropertyManageServiceImpl implements SystemPropertyManageService {

    /**
     * A synchronized LinkedHashMap keeps run-time settings in insertion order; iterating over it
     * needs the map's own lock, which getProperties takes.
     */
    private final Map<String, String> properties = Collections.synchronizedMap(new LinkedHashMap<>());

    @Resource
    protected Environment environment;

    @Override
    public String getProperty(String name) {
        return getProperty(name, null);
    }

    @Override
    public String getProperty(String name, String defaultValue) {
        String value = properties.get(name);
        // Without an injected environment, only run-time settings and defaults are returned.
        if (value == null && environment != null) {
            value = environment.getProperty(name);
        }
        return value == null ? defaultValue : value;
    }

    @Override
    public boolean getBooleanProperty(String name, boolean defaultValue) {
        String value = getProperty(name);
        // BooleanUtils.toBoolean accepts words such as "true", "yes" and "on" in any case; any
        // other present text gives false, not the default.
        return value == null ? defaultValue : BooleanUtils.toBoolean(value);
    }

    @Override
    public Integer getIntegerProperty(String name, Integer defaultValue) {
        return NumberUtil.getInteger(getProperty(name), defaultValue);
    }

    /**
     * A null value removes the run-time setting so the name falls back to the environment; the map
     * never holds null.
     */
    @Override
    public void setProperty(String name, String value) {
        if (value == null) {
            properties.remove(name);
        } else {
            properties.put(name, value);
        }
    }

    @Override
    public void removeProperty(String name) {
        properties.remove(name);
    }

    @Override
    public Map<String, String> getProperties() {
        // Copies under the map's lock, so the snapshot is consistent and callers cannot change the
        // stored settings through it.
        synchronized (properties) {
            return new LinkedHashMap<>(properties);
        }
    }
}
