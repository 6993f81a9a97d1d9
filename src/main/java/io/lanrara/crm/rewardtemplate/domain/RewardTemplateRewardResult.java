package io.lanrara.crm.rewardtemplate.domain;

import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;

/**
 * 보상 템플릿 보상 결과
 */
public interface RewardTemplateRewardResult extends Historical {
    /**
     * 보상 템플릿 후보자 히스토리 조회
     *
     * @return 보상 템플릿 후보자 히스토리
     */
    RewardTemplateHistory getRewardTemplateHistory();
    /**
     * 보상 템플릿 후보자 히스토리 설정 처리
     *
     * @param rewardTemplateHistory 보상 템플릿 후보자 히스토리
     */
    void setRewardTemplateHistory(RewardTemplateHistory rewardTemplateHistory);

    /**
     * 지급됨 조회
     *
     * @return 지급됨
     */
    Boolean getRewarded();

    /**
     * 지급됨 설정 처리
     *
     * @param rewarded 지급됨
     */
    void setRewarded(Boolean rewarded);

    /**
     * 대상 식별자 조회
     *
     * @return 대상 식별자
     */
    Long getTargetIdentifier();

    /**
     * 대상 식별자 설정 처리
     *
     * @param targetIdentifier 대상 식별자
     */
    void setTargetIdentifier(Long targetIdentifier);

    /**
     * 파생 원본 식별자 조회
     *
     * @return 파생 원본 식별자
     */
    Long getDerivedSourceId();
    /**
     * 파생 원본 식별자 설정 처리
     *
     * @param derivedSourceId 파생 원본 식별자
     */
    void setDerivedSourceId(Long derivedSourceId);

    /**
     * 보상 템플릿 유형 조회
     *
     * @return 보상 템플릿 유형
     */
    RewardTemplateType getRewardTemplateType();
    /**
     * 보상 템플릿 유형 설정 처리
     *
     * @param rewardTemplateType 보상 템플릿 유형
     */
    void setRewardTemplateType(RewardTemplateType rewardTemplateType);

    /**
     * 보상 식별자 조회
     *
     * @return 보상 식별자
     */
    Long getRewardId();
    /**
     * 보상 식별자 설정 처리
     *
     * @param rewardId 보상 식별자
     */
    void setRewardId(Long rewardId);

    /**
     * 결과 조회
     *
     * @return 결과
     */
    String getResult();
    /**
     * 결과 설정 처리
     * @param result 결과
     */
    void setResult(String result);
}
