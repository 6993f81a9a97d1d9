package io.lanrara.crm.inquiry.service;

import io.lanrara.common.jpa.domain.type.AuditUserType;
import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.service.dto.InquiryDTO;
import io.lanrara.crm.inquiry.service.dto.InquiryDetailDTO;
import io.lanrara.crm.inquiry.service.dto.InquiryForm;
import io.lanrara.crm.inquiry.service.dto.InquiryListDTO;
import io.lanrara.crm.inquiry.service.dto.InquiryRatingForm;
import io.lanrara.crm.inquiry.service.dto.InquirySearchForm;
import io.lanrara.crm.inquiry.service.exception.InquiryException;

/**
 * Interface for {@link InquiryForm}
 *
 */
public interface InquiryFormService {

    /**
     * 문의 삭제
     * @param inquiryId 고객문의 id
     * @param detailId 고객문의 상세 id
     * @param reason 삭제사유
     * @param searchForm
     */
    void removeInquiryDetail(Long inquiryId, Long detailId, String reason, InquirySearchForm searchForm) throws InquiryException;

    /**
     * 고객문의 목록 조회
     * @param searchForm {@link InquirySearchForm}
     * @return {@link InquiryListDTO}
     */
    InquiryListDTO getList(InquirySearchForm searchForm);

    /**
     * 고객문의 도메인 -> InquiryDTO
     * @param inquiry {@link Inquiry}
     * @return {@link InquiryDTO}
     */
    InquiryDTO getInquiryDTO(Inquiry inquiry) throws InquiryException;

    /**
     * 고객문의 조회
     * @param searchForm {@link InquirySearchForm}
     * @return {@link InquiryDTO}
     */
    InquiryDTO getInquiryDTO(InquirySearchForm searchForm);

    /**
     * Creates a new inquiry from the form and returns its DTO. Failures surface as
     * InquiryException.
     */
    InquiryDTO createInquiry(InquiryForm inquiryForm) throws InquiryException;

    /**
     * Appends a detail entry to an existing inquiry described by the form and returns only the new
     * detail.
     */
    InquiryDetailDTO addInquiryDetail(InquiryForm inquiryForm) throws InquiryException;

    /**
     * 고객문의의 정보를 수정한다
     * @param inquiryForm InquiryForm
     * @return {@link InquiryDTO}
     */
    InquiryDTO modifyInquiry(InquiryForm inquiryForm) throws InquiryException;



    /**
     * 문의+문의 상세를 닫는다.
     * @param inquiryRatingForm 문의Id, 문의 상세ID, 별점 정보가 들어 있는 폼
     * @throws InquiryException
     */
    void closeInquiry(InquiryRatingForm inquiryRatingForm) throws InquiryException;

    /**
     * 문의상세 상태를 확인 했을 경우
     * @param inquiryId 문의 id
     * @param detailId 문의 상세 id
     * @param auditUserType 확인 유저 타입
     */
    void confirmInquiryDetail(Long inquiryId, Long detailId, AuditUserType auditUserType);
}
