package io.lanrara.core.search.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.util.type.DeviceType;

import java.io.Serializable;

/**
 * Hitting count of a popular word for one search date and one device type.
 */
public interface PopularWordCount extends Serializable, AuditCreated {

    Long getId();
    void setId(Long id);

    PopularWord getPopularWord();
    void setPopularWord(PopularWord popularWord);

    DeviceType getDeviceType();
    /**
     * Held as the device's type string; queries compare that string.
     */
    void setDeviceType(DeviceType deviceType);

    /**
     * ISO date, e.g. "2024-05-01".
     */
    String getSearchDate();
    /**
     * Queries compare this as a string, so its format must match the stored one.
     */
    void setSearchDate(String searchDate);

    /**
     * May be null; increaseHittingCount then counts from zero.
     */
    Integer getHittingCount();
    void setHittingCount(Integer hittingCount);

    /**
     * Adds the given number of hits; a null count starts from zero.
     */
    void increaseHittingCount(int hittingCount);
}
