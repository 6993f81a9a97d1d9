/*
 * Maps one inquiry message to T_INQUIRY_DETAIL, linked to its inquiry through INQUIRY_ID. The
 * writing side is held as its AuditUserType code string and converted through EnumTypeUtil in the
 * getter and setter; prePersist fills it from the request context if nothing was set, and
 * isCreatedByCustomer reads it back, falling back to the current request before the first store.
 * confirmedAt stays null until the other side reads the detail, which the named update sets for
 * many details at once.
 */
package io.lanrara.crm.inquiry.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.jpa.domain.type.AuditUserType;
import io.lanrara.common.util.EnumTypeUtil;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Persistent inquiry detail. The writing side is stamped when the row is first stored: an admin
 * request writes ADMIN, any other request CUSTOMER. RCM_INQUIRY_DETAIL_CONFIRM marks the details
 * of one inquiry written by the other side as confirmed.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INQUIRY_DETAIL")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blCustomerElements")
@NamedQueries({
        // Sets confirmedAt to :COMFIRMED_AT on every still-unconfirmed detail of one inquiry whose
        // writer differs from AUDIT_USER_TYPE; details with no recorded writer count as the other
        // side. For example, passing the CUSTOMER code marks the admin's answers and any unstamped
        // details as read, leaving the customer's own messages unchanged. As a JPA bulk update it
        // writes to the database directly and does not refresh detail objects already loaded in
        // the persistence context.
        @NamedQuery(name = "RCM_INQUIRY_DETAIL_CONFIRM",
                query = "update io.lanrara.crm.inquiry.domain.InquiryDetailImpl detail"
                        + " set detail.confirmedAt = :COMFIRMED_AT"
                        + " where detail.inquiry.id = :INQUIRY_ID"
                        + " and detail.confirmedAt is null"
                        + " and (detail.createdUserType is null or detail.createdUserType <> :AUDIT_USER_TYPE)")
})
@AdminPresentationClass(friendlyName = "InquiryDetailImpl")
public class InquiryDetailImpl implements InquiryDetail {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "InquiryDetail", columnName = "INQUIRY_DETAIL_ID")
    protected Long id;

    // optional = false together with a non-null join column means a detail cannot be stored
    // without its inquiry.
    @ManyToOne(targetEntity = InquiryImpl.class, optional = false)
    @JoinColumn(name = "INQUIRY_ID", nullable = false)
    @IndexField
    @AdminPresentation(excluded = true)
    protected Inquiry inquiry;

    @Column(name = "TITLE")
    @AdminPresentation(friendlyName = "InquiryDetailImpl_Title", order = 100, prominent = true, gridOrder = 100)
    protected String title;

    @Column(name = "CONTENT")
    @Text
    @AdminPresentation(friendlyName = "InquiryDetailImpl_Content", order = 200, largeEntry = true)
    protected String content;

    /**
     * The AuditUserType code of the side that wrote the detail.
     */
    @Column(name = "CREATED_USER_TYPE")
    @AdminPresentation(friendlyName = "InquiryDetailImpl_CreatedUserType", order = 300, readOnly = true)
    protected String createdUserType;

    @Column(name = "CONFIRMED_AT")
    @AdminPresentation(friendlyName = "InquiryDetailImpl_ConfirmedAt", order = 500, readOnly = true)
    protected LocalDateTime confirmedAt;

    /**
     * Stamps the writing side, unless already given.
     */
    @PrePersist
    protected void prePersist() {
        // Only an unset type is filled, so a type chosen by the caller before the first store is
        // kept.
        if (createdUserType == null) {
            BroadleafRequestContext brc = BroadleafRequestContext.getBroadleafRequestContext();
            // With no request context, as outside a web request, the detail is stamped as written
            // by the customer.
            boolean admin = brc != null && brc.isAdmin();
            setCreatedUserType(admin ? AuditUserType.ADMIN : AuditUserType.CUSTOMER);
        }
    }

    @Override
    public boolean isCreatedByCustomer() {
        // A detail not stored yet is being written now, so the current request decides.
        if (createdUserType == null) {
            BroadleafRequestContext brc = BroadleafRequestContext.getBroadleafRequestContext();
            return brc == null || !brc.isAdmin();
        }
        // Compares the stored code with CUSTOMER's code, so ADMIN or any other code reads as
        // false.
        return AuditUserType.CUSTOMER.getType().equals(createdUserType);
    }

    @Override
    public boolean isConfirmed() {
        return confirmedAt != null;
    }

    @Override
    public AuditUserType getCreatedUserType() {
        // The column holds the type code, so the enum is looked up from it on each read.
        return EnumTypeUtil.getEnumType(AuditUserType.class, createdUserType);
    }

    @Override
    public void setCreatedUserType(AuditUserType createdUserType) {
        // Stores the enum's code rather than the enum itself, the form that isCreatedByCustomer
        // compares against.
        this.createdUserType = EnumTypeUtil.getType(createdUserType);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Inquiry getInquiry() {
        return inquiry;
    }

    @Override
    public void setInquiry(Inquiry inquiry) {
        this.inquiry = inquiry;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public LocalDateTime getConfirmedAt() {
        return confirmedAt;
    }

    @Override
    public void setConfirmedAt(LocalDateTime confirmedAt) {
        this.confirmedAt = confirmedAt;
    }
}
