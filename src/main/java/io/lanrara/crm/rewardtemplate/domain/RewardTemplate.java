package io.lanrara.crm.rewardtemplate.domain;

import io.lanrara.common.jpa.domain.template.Alias;
import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.MarketingMessage;
import io.lanrara.common.jpa.domain.template.SiteMarker;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.type.LimitTimePeriodType;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateRepeatableType;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.media.domain.Media;

/**
 * Reward template contract: what a template grants, the rules a candidate must meet, and how often
 * it may be granted again. The enum-typed accessors are backed by stored string codes in the
 * implementation.
 */
public interface RewardTemplate
        extends EssentialEntity, SoftDelete, SiteMarker, AvailableDatetime, Alias, MarketingMessage {

    /**
     * Second-level cache region for template entities; the implementation's class-level cache
     * annotation refers to it, so renaming it moves the cached data to a new region.
     */
    String CACHE_REGION_NAME = "rcmRewardTemplateElements";
    /**
     * Region name for cached query results over templates, kept separate from the entity region.
     */
    String CACHE_QUERY_REGION_NAME = "rcmRewardTemplateQueryElements";

    /**
     * 이름
     * @return 이름
     */
    @Override
    String getName();
    /**
     * 설명
     * @return 설명
     */
    String getDescription();
    /**
     * 로고 이미지
     * @return 로고 이미지
     */
    Media getLogoImage();
    /**
     * 알림 메시지
     * @return 알림 메시지
     */
    String getNoticeMessage();
    /**
     * 보상 템플릿 유형
     * @return 보상 템플릿 유형
     */
    RewardTemplateType getRewardTemplateType();
    /**
     * 보상 템플릿 반복 유형
     * @return 보상 템플릿 반복 유형
     */
    RewardTemplateRepeatableType getRewardTemplateRepeatableType();
    /**
     * 반복 시간 주기 유형
     * @return 반복 시간 주기 유형
     */
    LimitTimePeriodType getRepeatTimePeriodType();
    /**
     * 반복 차이
     * @return 반복 차이
     */
    Integer getRepeatDifference();
    /**
     * 보상 템플릿 보상 목록
     * @return 보상 템플릿 보상 목록
     */
    List<RewardTemplateRewardXref> getRewardTemplateRewardXrefs();
    /**
     * 보상 템플릿 조건 목록
     * @return 보상 템플릿 조건 목록
     */
    Map<String, RewardTemplateRuleXref> getRewardTemplateRuleXrefs();
    /**
     * 보상 템플릿 후보자 히스토리 목록
     * @return 보상 템플릿 후보자 히스토리 목록
     */
    List<RewardTemplateHistory> getRewardTemplateHistories();
    /**
     * 이름 설정 처리
     * @param name 이름
     */
    @Override
    void setName(String name);
    /**
     * 설명 설정 처리
     * @param description 설명
     */
    void setDescription(String description);
    /**
     * 로고 이미지 설정 처리
     * @param logoImage 로고 이미지
     */
    void setLogoImage(Media logoImage);
    /**
     * 알림 메시지 설정 처리
     * @param noticeMessage 알림 메시지
     */
    void setNoticeMessage(String noticeMessage);
    /**
     * 보상 템플릿 유형 처리
     */
    void setRewardTemplateType(RewardTemplateType rewardTemplateType);
    /**
     * 보상 템플릿 반복 유형 설정 처리
     * @param rewardTemplateRepeatType 보상 템플릿 반복 유형
     */
    void setRewardTemplateRepeatableType(RewardTemplateRepeatableType rewardTemplateRepeatType);
    /**
     * 반복 시간 주기 유형 설정 처리
     * @param repeatTimePeriodType 반복 시간 주기 유형
     */
    void setRepeatTimePeriodType(LimitTimePeriodType repeatTimePeriodType);
    /**
     * 반복 차이 설정 처리
     * @param repeatDifference 반복 차이
     */
    void setRepeatDifference(Integer repeatDifference);
    /**
     * 보상 템플릿 보상 설정 처리
     * @param rewardTemplateRewardXrefs 보상 템플릿 보상 목록
     */
    void setRewardTemplateRewardXrefs(List<RewardTemplateRewardXref> rewardTemplateRewardXrefs);
    /**
     * 보상 템플릿 조건 설정 처리
     * @param rewardTemplateRuleXrefs 보상 템플릿 조건 목록
     */
    void setRewardTemplateRuleXrefs(Map<String, RewardTemplateRuleXref> rewardTemplateRuleXrefs);
    /**
     * 보상 템플릿 후보자 히스토리 설정 처리
     * @param rewardTemplateHistories 보상 템플릿 후보자 히스토리 목록
     */
    void setRewardTemplateHistories(List<RewardTemplateHistory> rewardTemplateHistories);
    /**
     * 항상 반복 가능 여부
     * @return 항상 반복 가능 여부
     */
    boolean isAlwaysRepeatable();
    /**
     * 이전 주기 시작 일시 조회
     * @param rewardTemplateRepeatableType 보상 템플릿 반복 유형
     * @param limitTimePeriodType          기간 시간대 유형
     * @param limitDifference              제한 차이
     * @return 이전 주기 시작 일시
     */
    static LocalDateTime getPreviousPeriodicStartedAt(RewardTemplateRepeatableType rewardTemplateRepeatableType,
                                                      LimitTimePeriodType limitTimePeriodType, Integer limitDifference) {
        // ALWAYS yields null, meaning there is no earlier period boundary to check against. A null
        // argument here throws a NullPointerException, since equals is called on the parameter.
        if (rewardTemplateRepeatableType.equals(RewardTemplateRepeatableType.ALWAYS)) {
            return null;
        }
        // NEVER yields the earliest representable date-time, so the lookback window covers all
        // history and any earlier grant counts.
        if (rewardTemplateRepeatableType.equals(RewardTemplateRepeatableType.NEVER)) {
            return LocalDateTime.MIN;
        }
        // Only the remaining repeatable types reach this point. The difference is widened to Long
        // with null as the fallback, so an unset repeatDifference is passed on as null rather than
        // zero.
        Long difference = NumberUtil.getLong(limitDifference, null);
        return limitTimePeriodType.getPreviousPeriodStartedAt(difference);
    }

}
