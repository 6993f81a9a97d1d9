// Stand-in for the framework's customer: written from how this code calls it.
package org.dalnovan.profile.core.domain;

import io.lanrara.common.util.type.DeviceType;
import io.lanrara.profile.core.domain.AccumulatedOrder;
import io.lanrara.profile.core.domain.AccumulatedOrderConfirm;
import io.lanrara.profile.core.service.dto.CustomerDTO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.Set;

import org.dalnovan.common.site.domain.Site;

/**
 * A shop customer: registered, or anonymous until signing in, with the order figures the
 * statistics keep on it.
 */
public interface Customer extends Serializable {

    Long getId();

    void setId(Long id);

    String getUsername();

    void setUsername(String username);

    String getFirstName();

    void setFirstName(String firstName);

    String getLastName();

    void setLastName(String lastName);

    /** The first and last name joined, skipping the ones missing. */
    String getFullName();

    String getEmailAddress();

    void setEmailAddress(String emailAddress);

    String getPhoneNumber();

    void setPhoneNumber(String phoneNumber);

    boolean isRegistered();

    void setRegistered(boolean registered);

    boolean isAnonymous();

    void setAnonymous(boolean anonymous);

    boolean isDeactivated();

    void setDeactivated(boolean deactivated);

    /** Registered, not anonymous and not deactivated. */
    boolean isActiveUser();

    /** A customer that is not stored (no id). */
    boolean isNullCustomer();

    Boolean getDiscountable();

    void setDiscountable(Boolean discountable);

    Site getSite();

    void setSite(Site site);

    /** The id of the site the customer belongs to. */
    Long getSiteDiscriminator();

    DeviceType getCurrentDevice();

    void setCurrentDevice(DeviceType currentDevice);

    LocalDateTime getCreatedAt();

    void setCreatedAt(LocalDateTime createdAt);

    Set<String> getCustomerSegments();

    void addCustomerSegment(String segmentCode);

    Set<String> getCustomerRanks();

    void addCustomerRank(String rankAlias);

    Map<String, AccumulatedOrder> getAccumulatedOrders();

    void setAccumulatedOrders(Map<String, AccumulatedOrder> accumulatedOrders);

    Map<String, AccumulatedOrderConfirm> getAccumulatedOrderConfirms();

    void setAccumulatedOrderConfirms(Map<String, AccumulatedOrderConfirm> accumulatedOrderConfirms);

    String getAccumulatedOrderVersionCode();

    void setAccumulatedOrderVersionCode(String accumulatedOrderVersionCode);

    LocalDateTime getLastAggregatedAt();

    void setLastAggregatedAt(LocalDateTime lastAggregatedAt);

    BigDecimal getAccumulatedOrderTotal();

    void setAccumulatedOrderTotal(BigDecimal accumulatedOrderTotal);

    void setAccumulatedOrderCount(Integer accumulatedOrderCount);

    BigDecimal getAccumulatedOrderConfirmTotal();

    void setAccumulatedOrderConfirmTotal(BigDecimal accumulatedOrderConfirmTotal);

    void setAccumulatedOrderConfirmCount(Integer accumulatedOrderConfirmCount);

    /** The customer as the DTO notifications and responses carry. */
    CustomerDTO transform();
}
