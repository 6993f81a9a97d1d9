/*
 * Holds a search word, the device type it was seen on and a running hit count; a new instance
 * already counts one hit, and each further occurrence is added through increaseHittingCount.
 */
package io.lanrara.core.search.service.dto;

import io.lanrara.common.util.type.DeviceType;

import java.io.Serializable;

public class SearchHittingWordDTO implements Serializable {
    protected String word;
    protected DeviceType deviceType;
    /**
     * Starts at 1, so the constructor alone records the first hit.
     */
    protected Integer hittingCount = 1;

    public SearchHittingWordDTO(String word, DeviceType deviceType) {
        this.word = word;
        this.deviceType = deviceType;
    }

    public void increaseHittingCount() {
        // setHittingCount can store null, so a null count restarts at 1 instead of failing when
        // the Integer is unboxed for the increment.
        if (hittingCount == null) {
            hittingCount = 1;
        } else {
            hittingCount++;
        }
    }

    public String getWord() {
        return word;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public Integer getHittingCount() {
        return hittingCount;
    }

    public void setWord(final String word) {
        this.word = word;
    }

    public void setDeviceType(final DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void setHittingCount(final Integer hittingCount) {
        this.hittingCount = hittingCount;
    }
}
