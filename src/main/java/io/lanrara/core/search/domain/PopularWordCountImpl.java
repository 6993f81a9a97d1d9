/*
 * Persists how many times one popular word was searched on one day from one device type, as a row
 * of T_POPULAR_WORD_COUNT tied to its word. The device type is kept as its type code string and
 * turned back into a DeviceType on read. Hits are added in place by increaseHittingCount, which
 * treats a null count as zero.
 */
package io.lanrara.core.search.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.type.DeviceType;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Joined inheritance lets a subclass add its own table keyed by this one. Rows live in the
 * read-write second-level cache region rcmSearchElements.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_POPULAR_WORD_COUNT")
@Description(name = "검색어 집계", comment = "인기 검색어의 일자, 디바이스 별 검색 횟수")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmSearchElements")
public class PopularWordCountImpl implements PopularWordCount {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "PopularWordCount", columnName = "COUNT_ID")
    protected Long id;

    /**
     * Only refresh cascades, so saving a count never saves its word.
     */
    @ManyToOne(targetEntity = PopularWordImpl.class, optional = false, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "WORD_ID")
    @AdminPresentation(excluded = true)
    protected PopularWord popularWord;

    /**
     * Stored as the DeviceType's type code, not as the enum object; getDeviceType and
     * setDeviceType convert it through EnumTypeUtil.
     */
    @Column(name = "DEVICE_TYPE")
    @AdminPresentation(friendlyName = "PopularWordCountImpl_DeviceType", order = 100, prominent = true, gridOrder = 100)
    protected String deviceType;

    /**
     * Kept as plain text, so a lookup by date, such as getPopularWordCount, must pass the day in
     * the same text format that was written.
     */
    @Column(name = "SEARCH_DATE")
    @AdminPresentation(friendlyName = "PopularWordCountImpl_SearchDate", order = 200, prominent = true, gridOrder = 200)
    protected String searchDate;

    /**
     * New rows start at zero. A null loaded from the column is still handled by
     * increaseHittingCount.
     */
    @Column(name = "HITTING_COUNT")
    @AdminPresentation(friendlyName = "PopularWordCountImpl_HittingCount", order = 300, prominent = true, gridOrder = 300)
    protected Integer hittingCount = 0;

    @Override
    public void increaseHittingCount(int hittingCount) {
        // Null counts as zero, so null plus 3 gives 3 and 5 plus 2 gives 7. The sum is plain int
        // arithmetic, so it wraps past Integer.MAX_VALUE.
        this.hittingCount = (this.hittingCount == null ? 0 : this.hittingCount) + hittingCount;
    }

    @Override
    public DeviceType getDeviceType() {
        // Maps the stored code back to its DeviceType through EnumTypeUtil.
        return (DeviceType) EnumTypeUtil.getEnumType(DeviceType.class, deviceType);
    }

    @Override
    public void setDeviceType(DeviceType deviceType) {
        // Stores the type code that EnumTypeUtil derives from the given enum value.
        this.deviceType = EnumTypeUtil.getType(deviceType);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public PopularWord getPopularWord() {
        return popularWord;
    }

    @Override
    public void setPopularWord(final PopularWord popularWord) {
        this.popularWord = popularWord;
    }

    @Override
    public String getSearchDate() {
        return searchDate;
    }

    @Override
    public void setSearchDate(final String searchDate) {
        this.searchDate = searchDate;
    }

    @Override
    public Integer getHittingCount() {
        return hittingCount;
    }

    @Override
    public void setHittingCount(final Integer hittingCount) {
        this.hittingCount = hittingCount;
    }
}
