/*
 * Stores InquiryTypeItem rows in T_INQUIRY_TYPE as a self-referencing tree. Each item may point to
 * a parent through PARENT_INQ_TYPE_ID, and the children collection is the inverse side of that
 * link. Boolean flags and the order type are stored as raw column values and exposed through
 * accessors that turn null into false and the stored string into an OrderType. The admin
 * annotations make priority a required, editable grid column, put the order-related fields in an
 * advanced group, and let children be edited from the parent's form.
 */
package io.lanrara.crm.inquiry.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.comparator.PriorityComparator;
import io.lanrara.common.presentation.AdminPresentationGroup;
import io.lanrara.common.presentation.DerivedVisibleValue;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.order.service.type.OrderType;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.SortComparator;

@Getter
@Setter
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INQUIRY_TYPE")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blCacheInquiries")
@AdminPresentationMergeOverrides(
        @AdminPresentationMergeOverride(
                name = "priority",
                mergeEntries = {
                        @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = false),
                        @AdminPresentationMergeEntry(propertyType = "prominent", overrideValue = "true"),
                        @AdminPresentationMergeEntry(propertyType = "gridOrder", intOverrideValue = 3000),
                        @AdminPresentationMergeEntry(propertyType = "required", overrideValue = "REQUIRED"),
                        @AdminPresentationMergeEntry(propertyType = "visibility", overrideValue = "VISIBLE_ALL")
                }
        )
)
@AdminPresentationClass(friendlyName = "InquiryTypeImpl", additionalCustomCriteria = InquiryTypeItem.ADMIN_CRITERIA)
public class InquiryTypeItemImpl implements InquiryTypeItem {

    @Id
    @Description(
            name = "ID",
            comment = "시퀀스 ID"
    )
    @IdGenerator(value = "InquiryType", columnName = "INQ_TYPE_ID")
    protected Long id;

    // requiredOverride makes the admin form demand a value, even though the column itself allows
    // null.
    @Column(name = "DISPLAY_NAME")
    @AdminPresentation(friendlyName = "InquiryTypeImpl_DisplayName", order = 100, prominent = true, gridOrder = 1000, requiredOverride = RequiredOverride.REQUIRED)
    protected String displayName;

    @Column(name = "DESCRIPTION")
    @AdminPresentation(friendlyName = "InquiryTypeImpl_Description", order = 200, largeEntry = true)
    protected String description;

    // Hidden from the admin form. The link is set through the parent's childInquiryTypeItems
    // collection instead, whose manyToField names this property. A null value means the item has
    // no parent.
    @ManyToOne(targetEntity = InquiryTypeItemImpl.class)
    @JoinColumn(name = "PARENT_INQ_TYPE_ID")
    @AdminPresentation(excluded = true)
    protected InquiryTypeItem parentInquiryTypeItem;

    @Column(name = "IS_CUSTOMER_ONLY")
    @AdminPresentation(
            friendlyName = "InquiryTypeImpl_RegisteredCustomerOnly",
            order = 300,
            group = @AdminPresentationGroup(name = "Group_Advanced", order = 200)
    )
    protected Boolean registeredCustomerOnly;

    // Its admin visibility is derived from the orderType property, which is marked
    // dependentVisible. isMappedOrder reads null as false.
    @Column(name = "IS_MAPPED_ORDER")
    @AdminPresentation(
            friendlyName = "InquiryTypeImpl_MappedOrder",
            order = 400,
            group = @AdminPresentationGroup(name = "Group_Advanced", order = 200),
            derivedVisible = @DerivedVisibleValue(value = "true", derivedPropertyName = "orderType")
    )
    protected Boolean mappedOrder;

    // Holds the string form of an OrderType, or null when none is set. getOrderType and
    // setOrderType convert it to and from the enum.
    @Column(name = "ORDER_TYPE")
    @AdminPresentation(
            friendlyName = "InquiryTypeImpl_OrderType",
            order = 500,
            group = @AdminPresentationGroup(name = "Group_Advanced", order = 200),
            broadleafEnumeration = "io.lanrara.core.order.service.type.OrderType",
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            dependentVisible = true
    )
    protected String orderType;

    // This is the inverse side of parentInquiryTypeItem and has no cascade. Adding an item here
    // does not persist the link, so the child's parent must be set. Rows load ordered by priority
    // in SQL, and PriorityComparator sorts the list again in memory. Children for up to 50 parents
    // load in one query. The field has no initializer, so it is null on a newly built item until
    // it is set or loaded.
    @OneToMany(targetEntity = InquiryTypeItemImpl.class, mappedBy = "parentInquiryTypeItem")
    @OrderBy("priority")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blStandardElements")
    @BatchSize(size = 50)
    @SortComparator(PriorityComparator.class)
    @AdminPresentationCollection(
            friendlyName = "InquiryTypeImpl_allChildInquiryTypes",
            manyToField = "parentInquiryTypeItem"
    )
    protected List<InquiryTypeItem> childInquiryTypeItems;

    @Override
    public Boolean isRegisteredCustomerOnly() {
        // Both null and false give false, as in isMappedOrder below.
        return BooleanUtils.toBoolean(registeredCustomerOnly);
    }

    @Override
    public Boolean isMappedOrder() {
        return BooleanUtils.toBoolean(mappedOrder);
    }

    @Override
    public OrderType getOrderType() {
        // Turns the stored string back into an OrderType through EnumTypeUtil.
        return (OrderType) EnumTypeUtil.getEnumType(OrderType.class, orderType);
    }

    @Override
    public void setOrderType(OrderType orderType) {
        // A null argument clears the column instead of calling getType on null. Any other value
        // stores its getType() string, which getOrderType maps back.
        if (orderType == null) {
            this.orderType = null;
        } else {
            this.orderType = orderType.getType();
        }
    }
}
