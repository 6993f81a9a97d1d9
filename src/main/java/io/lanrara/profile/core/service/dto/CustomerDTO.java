/*
 * Copies a domain Customer into a serializable snapshot of plain values: identity, name, contact
 * details, the registration and anonymity flags, a site discriminator, and the customer's rank and
 * segment names as string sets. The constructor is the only place the fields are filled and there
 * are no setters, so values change only through subclasses or through the sets the getters hand
 * out.
 */
package io.lanrara.profile.core.service.dto;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

import org.dalnovan.profile.core.domain.Customer;

/**
 * A customer as shown to callers and message templates.
 */
public class CustomerDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long id;

    protected String username;

    protected String firstName;

    protected String lastName;

    protected String fullName;

    protected String emailAddress;

    protected String phoneNumber;

    protected boolean registered;

    protected boolean anonymous;

    protected Long siteDiscriminator;

    /**
     * Ordered sets: iteration follows the order of the customer's own collection, and a name given
     * twice is kept once. Because they start non-null, the getters never return null.
     */
    protected Set<String> customerRanks = new LinkedHashSet<>();

    protected Set<String> customerSegments = new LinkedHashSet<>();

    /**
     * A null customer fails with a NullPointerException at the first getter call.
     */
    public CustomerDTO(Customer customer) {
        this.id = customer.getId();
        this.username = customer.getUsername();
        this.firstName = customer.getFirstName();
        this.lastName = customer.getLastName();
        this.fullName = customer.getFullName();
        this.emailAddress = customer.getEmailAddress();
        this.phoneNumber = customer.getPhoneNumber();
        this.registered = customer.isRegistered();
        this.anonymous = customer.isAnonymous();
        this.siteDiscriminator = customer.getSiteDiscriminator();
        // A null rank or segment collection on the customer leaves the matching set empty instead
        // of null.
        if (customer.getCustomerRanks() != null) {
            this.customerRanks.addAll(customer.getCustomerRanks());
        }
        if (customer.getCustomerSegments() != null) {
            this.customerSegments.addAll(customer.getCustomerSegments());
        }
    }

    public Long getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isRegistered() {
        return registered;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public Long getSiteDiscriminator() {
        return siteDiscriminator;
    }

    /**
     * Returns the DTO's own set, so any change a caller makes is seen by every later reader of
     * this DTO.
     */
    public Set<String> getCustomerRanks() {
        return customerRanks;
    }

    public Set<String> getCustomerSegments() {
        return customerSegments;
    }
}
