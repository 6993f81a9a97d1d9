// Stand-in for the framework's customer: written from how this code calls it.
package org.dalnovan.profile.core.domain;

import io.lanrara.common.util.type.DeviceType;
import io.lanrara.profile.core.domain.AccumulatedOrder;
import io.lanrara.profile.core.domain.AccumulatedOrderConfirm;
import io.lanrara.profile.core.domain.AccumulatedOrderConfirmImpl;
import io.lanrara.profile.core.domain.AccumulatedOrderImpl;
import io.lanrara.profile.core.service.dto.CustomerDTO;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.PrePersist;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.site.domain.Site;
import org.dalnovan.common.site.domain.SiteImpl;

@Entity
@Table(name = "BLC_CUSTOMER")
public class CustomerImpl implements Customer {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "CUSTOMER_ID")
    protected Long id;

    @Column(name = "USER_NAME")
    protected String username;

    @Column(name = "FIRST_NAME")
    protected String firstName;

    @Column(name = "LAST_NAME")
    protected String lastName;

    @Column(name = "EMAIL_ADDRESS")
    protected String emailAddress;

    @Column(name = "PHONE_NUMBER")
    protected String phoneNumber;

    @Column(name = "IS_REGISTERED")
    protected Boolean registered = false;

    @Column(name = "DEACTIVATED")
    protected Boolean deactivated = false;

    @Column(name = "DISCOUNTABLE")
    protected Boolean discountable = true;

    @ManyToOne(targetEntity = SiteImpl.class)
    @JoinColumn(name = "SITE_ID")
    protected Site site;

    @Column(name = "DATE_CREATED")
    protected LocalDateTime createdAt;

    @Column(name = "ACC_ORDER_VERSION_CODE")
    protected String accumulatedOrderVersionCode;

    @Column(name = "LAST_AGGREGATED_AT")
    protected LocalDateTime lastAggregatedAt;

    @Column(name = "ACC_ORDER_TOTAL")
    protected BigDecimal accumulatedOrderTotal;

    @Column(name = "ACC_ORDER_COUNT")
    protected Integer accumulatedOrderCount;

    @Column(name = "ACC_ORDER_CONFIRM_TOTAL")
    protected BigDecimal accumulatedOrderConfirmTotal;

    @Column(name = "ACC_ORDER_CONFIRM_COUNT")
    protected Integer accumulatedOrderConfirmCount;

    /** Anonymous until the customer signs in; not stored. */
    @Transient
    protected boolean anonymous;

    /** The device of the current request; not stored. */
    @Transient
    protected DeviceType currentDevice;

    /** Segments and ranks resolved for the current request; not stored. */
    @Transient
    protected Set<String> customerSegments = new LinkedHashSet<>();

    @Transient
    protected Set<String> customerRanks = new LinkedHashSet<>();

    /** Order figures per period type. */
    @OneToMany(mappedBy = "customer", targetEntity = AccumulatedOrderImpl.class, cascade = CascadeType.ALL)
    @MapKey(name = "accumulatedPeriodType")
    protected Map<String, AccumulatedOrder> accumulatedOrders = new HashMap<>();

    @OneToMany(mappedBy = "customer", targetEntity = AccumulatedOrderConfirmImpl.class, cascade = CascadeType.ALL)
    @MapKey(name = "accumulatedPeriodType")
    protected Map<String, AccumulatedOrderConfirm> accumulatedOrderConfirms = new HashMap<>();

    @PrePersist
    protected void prePersist() {
        if (createdAt == null) {
            createdAt = LocalDateTime.now();
        }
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
    public String getUsername() {
        return username;
    }

    @Override
    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public String getFullName() {
        String fullName = StringUtils.trimToEmpty(StringUtils.trimToEmpty(firstName) + " " + StringUtils.trimToEmpty(lastName));
        return fullName.isEmpty() ? username : fullName;
    }

    @Override
    public String getEmailAddress() {
        return emailAddress;
    }

    @Override
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public boolean isRegistered() {
        return registered != null && registered;
    }

    @Override
    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    @Override
    public boolean isAnonymous() {
        return anonymous;
    }

    @Override
    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    @Override
    public boolean isDeactivated() {
        return deactivated != null && deactivated;
    }

    @Override
    public void setDeactivated(boolean deactivated) {
        this.deactivated = deactivated;
    }

    @Override
    public boolean isActiveUser() {
        return isRegistered() && !isAnonymous() && !isDeactivated();
    }

    @Override
    public boolean isNullCustomer() {
        return id == null;
    }

    @Override
    public Boolean getDiscountable() {
        return discountable;
    }

    @Override
    public void setDiscountable(Boolean discountable) {
        this.discountable = discountable;
    }

    @Override
    public Site getSite() {
        return site;
    }

    @Override
    public void setSite(Site site) {
        this.site = site;
    }

    @Override
    public Long getSiteDiscriminator() {
        return site == null ? null : site.getId();
    }

    @Override
    public DeviceType getCurrentDevice() {
        return currentDevice;
    }

    @Override
    public void setCurrentDevice(DeviceType currentDevice) {
        this.currentDevice = currentDevice;
    }

    @Override
    public LocalDateTime getCreatedAt() {
        return createdAt;
    }

    @Override
    public void setCreatedAt(LocalDateTime createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public Set<String> getCustomerSegments() {
        return customerSegments;
    }

    @Override
    public void addCustomerSegment(String segmentCode) {
        customerSegments.add(segmentCode);
    }

    @Override
    public Set<String> getCustomerRanks() {
        return customerRanks;
    }

    @Override
    public void addCustomerRank(String rankAlias) {
        customerRanks.add(rankAlias);
    }

    @Override
    public Map<String, AccumulatedOrder> getAccumulatedOrders() {
        return accumulatedOrders;
    }

    @Override
    public void setAccumulatedOrders(Map<String, AccumulatedOrder> accumulatedOrders) {
        this.accumulatedOrders = accumulatedOrders;
    }

    @Override
    public Map<String, AccumulatedOrderConfirm> getAccumulatedOrderConfirms() {
        return accumulatedOrderConfirms;
    }

    @Override
    public void setAccumulatedOrderConfirms(Map<String, AccumulatedOrderConfirm> accumulatedOrderConfirms) {
        this.accumulatedOrderConfirms = accumulatedOrderConfirms;
    }

    @Override
    public String getAccumulatedOrderVersionCode() {
        return accumulatedOrderVersionCode;
    }

    @Override
    public void setAccumulatedOrderVersionCode(String accumulatedOrderVersionCode) {
        this.accumulatedOrderVersionCode = accumulatedOrderVersionCode;
    }

    @Override
    public LocalDateTime getLastAggregatedAt() {
        return lastAggregatedAt;
    }

    @Override
    public void setLastAggregatedAt(LocalDateTime lastAggregatedAt) {
        this.lastAggregatedAt = lastAggregatedAt;
    }

    @Override
    public BigDecimal getAccumulatedOrderTotal() {
        return accumulatedOrderTotal;
    }

    @Override
    public void setAccumulatedOrderTotal(BigDecimal accumulatedOrderTotal) {
        this.accumulatedOrderTotal = accumulatedOrderTotal;
    }

    @Override
    public void setAccumulatedOrderCount(Integer accumulatedOrderCount) {
        this.accumulatedOrderCount = accumulatedOrderCount;
    }

    @Override
    public BigDecimal getAccumulatedOrderConfirmTotal() {
        return accumulatedOrderConfirmTotal;
    }

    @Override
    public void setAccumulatedOrderConfirmTotal(BigDecimal accumulatedOrderConfirmTotal) {
        this.accumulatedOrderConfirmTotal = accumulatedOrderConfirmTotal;
    }

    @Override
    public void setAccumulatedOrderConfirmCount(Integer accumulatedOrderConfirmCount) {
        this.accumulatedOrderConfirmCount = accumulatedOrderConfirmCount;
    }

    @Override
    public CustomerDTO transform() {
        return new CustomerDTO(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof Customer && id != null && id.equals(((Customer) o).getId());
    }

    @Override
    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
