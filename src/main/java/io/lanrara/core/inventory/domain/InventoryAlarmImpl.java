/*
 * Maps a restock alarm to T_INVENTORY_ALARM with JOINED inheritance, so any subclass entity keeps
 * its own columns in a table joined by id. The customer and sku are required and load eagerly. The
 * notification type is stored as its code string and turned back into a NotificationType by the
 * getter. The named update BC_INVENTORY_ALARM_RESULT, run by the alarm repository, sets the sent
 * flag and time on many ids in one statement. It bypasses alarms already loaded in memory, which
 * keep their old values until read again.
 */
package io.lanrara.core.inventory.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.notification.service.type.NotificationType;

import java.time.LocalDateTime;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuImpl;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;

/**
 * Entity for a customer's restock alarm on a sku. The notification type is kept as its code
 * string. The named bulk update records the result of a send on many alarms at once.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INVENTORY_ALARM")
@NamedQueries(
        @NamedQuery(name = "BC_INVENTORY_ALARM_RESULT",
                query = "UPDATE io.lanrara.core.inventory.domain.InventoryAlarmImpl alarm "
                        + "SET alarm.sent = :sent, alarm.sentAt = :sentAt "
                        + "WHERE alarm.id in :alarmIds")
)
@AdminPresentationClass(friendlyName = "InventoryAlarmImpl")
public class InventoryAlarmImpl implements InventoryAlarm {

    private static final long serialVersionUID = 1L;

    /**
     * The id comes from the generator named InventoryAlarm and is stored in column INV_ALARM_ID.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "InventoryAlarm", columnName = "INV_ALARM_ID")
    protected Long id;

    /**
     * Refresh is the only cascade, so refreshing an alarm re-reads its customer. Saving the alarm
     * does not save changes made to the customer.
     */
    @ManyToOne(targetEntity = CustomerImpl.class, optional = false, fetch = FetchType.EAGER, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "CUSTOMER_ID")
    @IndexField
    protected Customer customer;

    /**
     * As with the customer, refresh alone cascades to the sku. The repository's sku queries filter
     * on this column.
     */
    @ManyToOne(targetEntity = SkuImpl.class, optional = false, fetch = FetchType.EAGER, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "SKU_ID")
    @IndexField
    protected Sku sku;

    /**
     * Kept as a string rather than the type object, and mapped both ways by the getter and setter
     * below.
     */
    @Column(name = "NOTIFICATION_TYPE")
    protected String notificationType;

    @Column(name = "TARGET")
    protected String target;

    @Column(name = "START_TIME")
    protected String startTime;

    @Column(name = "END_TIME")
    protected String endTime;

    /**
     * Written by the bulk result update whether the send succeeded or failed.
     */
    @Column(name = "SENT_AT")
    protected LocalDateTime sentAt;

    /**
     * Indexed because the repository filters on it to find alarms not yet sent. Null stays
     * distinct from false here.
     */
    @Column(name = "IS_SENT")
    @IndexField
    protected Boolean sent;

    @Override
    public NotificationType getNotificationType() {
        // Looks the stored code up among the NotificationType instances. A null column gives a
        // null type.
        return notificationType == null ? null : (NotificationType) NotificationType.getInstance(NotificationType.class, notificationType);
    }

    @Override
    public void setNotificationType(NotificationType notificationType) {
        // Stores only the code from getType, and a null type clears the column.
        this.notificationType = notificationType == null ? null : notificationType.getType();
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Customer getCustomer() {
        return customer;
    }

    @Override
    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    @Override
    public Sku getSku() {
        return sku;
    }

    @Override
    public void setSku(Sku sku) {
        this.sku = sku;
    }

    @Override
    public String getTarget() {
        return target;
    }

    @Override
    public void setTarget(String target) {
        this.target = target;
    }

    @Override
    public String getStartTime() {
        return startTime;
    }

    @Override
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String getEndTime() {
        return endTime;
    }

    @Override
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public LocalDateTime getSentAt() {
        return sentAt;
    }

    @Override
    public void setSentAt(LocalDateTime sentAt) {
        this.sentAt = sentAt;
    }

    @Override
    public Boolean getSent() {
        return sent;
    }

    @Override
    public void setSent(Boolean sent) {
        this.sent = sent;
    }
}
