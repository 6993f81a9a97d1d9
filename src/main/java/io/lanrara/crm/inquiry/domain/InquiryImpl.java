/*
 * Maps a customer inquiry to the T_INQUIRY table and describes how the admin screens list and show
 * it. Each inquiry has one required customer, a ticket number, contact details, a type and an
 * optional link to an InquiryTypeItem, a finished flag, an optional rating, and a sorted list of
 * InquiryDetail rows that it owns. The type is stored as a string. Joined inheritance lets
 * subclasses such as OrderInquiryImpl add their own table keyed to this one. Hand-written
 * accessors wrap the raw column values, so callers get false instead of null and an InquiryType
 * instead of a string.
 */
package io.lanrara.crm.inquiry.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.comparator.AuditCreatedComparator;
import io.lanrara.common.presentation.AdminPresentationGroup;
import io.lanrara.common.presentation.client.MainActionType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.admin.domain.AdminMainEntity;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.client.EntityFormActionType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.SortComparator;

/**
 * Lombok generates plain getters and setters. The wrapper Boolean fields still get getFinished and
 * getHidden, which return the raw value and may return null, while isFinished and isHidden below
 * map null to false. The explicit getInquiryType and setInquiryType take the place of the
 * generated String accessors, so outside code sees only the enum.
 */
@Getter
@Setter
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INQUIRY")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blCacheInquiries")
@AdminPresentationClass(
        friendlyName = "InquiryImpl",
        populateToOneFields = PopulateToOneFieldsEnum.TRUE,
        overrideMainActions = MainActionType.NONE,
        additionalCustomCriteria = "ADMIN_CRITERIA_Inquiry",
        excludeFromPolymorphism = true,
        overrideEntityFormActions = EntityFormActionType.NONE
)
@AdminPresentationMergeOverrides(
        {
                // Adjusts two properties that this class does not declare: active is hidden from
                // every admin view, and created.createdAt is shown on the general tab at order
                // 110, right after the ticket number at 100.
                @AdminPresentationMergeOverride(
                        name = "active",
                        mergeEntries = {
                                @AdminPresentationMergeEntry(propertyType = "visibility",
                                        overrideValue = "HIDDEN_ALL")
                        }
                ),
                @AdminPresentationMergeOverride(
                        name = "created.createdAt",
                        mergeEntries = {
                                @AdminPresentationMergeEntry(propertyType = "tab",
                                        overrideValue = "Tab_General"),
                                @AdminPresentationMergeEntry(propertyType = "tabOrder",
                                        intOverrideValue = 100),
                                @AdminPresentationMergeEntry(propertyType = "order",
                                        intOverrideValue = 110),
                                @AdminPresentationMergeEntry(propertyType = "friendlyName",
                                        overrideValue = "InquiryImpl_CreatedAt")
                        }
                )
        }
)
public class InquiryImpl implements Inquiry, AdminMainEntity {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(
            name = "ID",
            comment = "시퀀스 ID"
    )
    @IdGenerator(value = "Inquiry", columnName = "INQUIRY_ID")
    protected Long id;

    // Read-only in the admin and indexed. It is also the value returned by getMainEntityName.
    @Column(name = "TICKET_NUM")
    @IndexField
    @AdminPresentation(friendlyName = "InquiryImpl_TicketNumber", order = 100, prominent = true, readOnly = true, gridOrder = 100)
    protected String ticketNumber;

    // optional = false together with the non-null join column means an inquiry cannot be saved
    // without a customer. The admin lookup shows the customer's firstName.
    @ManyToOne(targetEntity = CustomerImpl.class, optional = false)
    @JoinColumn(name = "CUSTOMER_ID", nullable = false)
    @IndexField
    @AdminPresentation(friendlyName = "InquiryImpl_Customer", order = 200, prominent = true, readOnly = true, gridOrder = 200)
    @AdminPresentationToOneLookup(lookupDisplayProperty = "firstName")
    protected Customer customer;

    // Has no initializer, so it stays null until set; isHidden reads null as false.
    @Column(name = "IS_HIDDEN")
    @AdminPresentation(
            friendlyName = "InquiryImpl_Hidden",
            order = 300,
            group = @AdminPresentationGroup(name = "Group_Advanced", order = 200)
    )
    protected Boolean hidden;

    // Excluded from the admin presentation, so only code sets or reads it.
    @Column(name = "PASSWORD")
    @AdminPresentation(excluded = true)
    protected String password;

    // Holds the type string of an InquiryType rather than the enum. New instances start as COMMON,
    // and OrderInquiryImpl switches its own instances to ORDER.
    @Column(name = "INQUIRY_TYPE")
    @AdminPresentation(friendlyName = "InquiryImpl_InquiryType", order = 310, readOnly = true, prominent = true, gridOrder = 310, fieldType = SupportedFieldType.BROADLEAF_ENUMERATION, broadleafEnumeration = "io.lanrara.crm.inquiry.service.type.InquiryType")
    protected String inquiryType = InquiryType.COMMON.getType();

    // Optional category chosen from the InquiryTypeItem tree. It is set independently of the
    // inquiryType string, and nothing in this class keeps the two in step.
    @ManyToOne(targetEntity = InquiryTypeItemImpl.class)
    @JoinColumn(name = "INQ_TYPE_ITEM_ID")
    @AdminPresentation(
            friendlyName = "InquiryImpl_InquiryTypeItem",
            order = 320,
            prominent = true,
            gridOrder = 320,
            readOnly = true
    )
    @AdminPresentationToOneLookup(lookupDisplayProperty = "displayName")
    protected InquiryTypeItem inquiryTypeItem;

    @Column(name = "EMAIL_ADDRESS")
    @AdminPresentation(friendlyName = "InquiryImpl_EmailAddress", fieldType = SupportedFieldType.EMAIL, order = 1000, readOnly = true)
    protected String emailAddress;

    @Column(name = "PHONE_NUMBER")
    @AdminPresentation(
            friendlyName = "InquiryImpl_PhoneNumber",
            order = 1100,
            readOnly = true
    )
    protected String phoneNumber;

    // New instances start as false, but a row loaded with a null column gives null here, which
    // isFinished covers.
    @Column(name = "IS_FINISH")
    @AdminPresentation(
            friendlyName = "InquiryImpl_Finished",
            order = 800,
            prominent = true,
            gridOrder = 5000,
            readOnly = true
    )
    protected Boolean finished = false;

    @Column(name = "RATE_SCORE")
    @AdminPresentation(
            friendlyName = "InquiryImpl_RateScore",
            order = 500,
            readOnly = true,
            tab = "InquiryImpl_Rate_Tab",
            tabOrder = 2000000
    )
    protected Double rateScore;

    @Column(name = "RATE_COMMENT")
    @AdminPresentation(
            friendlyName = "InquiryImpl_RateComment",
            order = 600,
            readOnly = true,
            tab = "InquiryImpl_Rate_Tab",
            tabOrder = 2000000
    )
    protected String rateComment;

    // InquiryDetail owns the foreign key through its inquiry property, so each detail needs its
    // inquiry set before it is saved. Cascade ALL with orphan removal saves and deletes details
    // along with the inquiry, and removing a detail from this list deletes its row. Hibernate
    // tracks orphans on the managed list instance, so change the list's contents rather than
    // replacing it through the setter. Detail lists for up to 20 inquiries load in one query, and
    // the loaded list is sorted in memory by AuditCreatedComparator.
    @OneToMany(
            targetEntity = InquiryDetailImpl.class,
            mappedBy = "inquiry",
            orphanRemoval = true,
            cascade = CascadeType.ALL
    )
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blCustomerElements")
    @BatchSize(size = 20)
    @SortComparator(AuditCreatedComparator.class)
    @AdminPresentationCollection(
            friendlyName = "InquiryImpl_InquiryDetails",
            order = 700,
            tab = "InquiryImpl_Details_Tab",
            tabOrder = 1000000
    )
    protected List<InquiryDetail> inquiryDetails = new ArrayList<>();

    @Override
    public Boolean isFinished() {
        // BooleanUtils.toBoolean returns true only for Boolean.TRUE, so both null and false give
        // false.
        return BooleanUtils.toBoolean(finished);
    }

    @Override
    public Boolean isHidden() {
        return BooleanUtils.toBoolean(hidden);
    }

    @Override
    public InquiryType getInquiryType() {
        // Turns the stored type string back into an InquiryType through EnumTypeUtil, so callers
        // never handle the raw column value.
        return (InquiryType) EnumTypeUtil.getEnumType(InquiryType.class, inquiryType);
    }

    @Override
    public void setInquiryType(InquiryType inquiryType) {
        // Writes the enum's string form through EnumTypeUtil, the counterpart of getInquiryType.
        this.inquiryType = EnumTypeUtil.getType(inquiryType);
    }

    @Override
    public String getMainEntityName() {
        // The ticket number serves as this entity's AdminMainEntity name, so an inquiry without a
        // ticket number has a null name.
        return getTicketNumber();
    }
}
