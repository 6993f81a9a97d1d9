/*
 * Integration tests that start the whole application and drive assignable offers to customers,
 * checking which customer offers are available, forced or chooseable, the counts, invalidation,
 * restore and removal, the product mappings and the unique code, and the refusals for repeated,
 * exhausted, unknown or guest assignments. The assignable helper builds each test's offers: it
 * saves a 10 percent order offer whose alias starts with "group-", then an assignable offer for it
 * inside a fixture transaction. Results are compared as sets of ids, so the order in which a
 * service lists offers does not matter. The customer offer dao's cached "now" is reset after the
 * assignments so that newly started offers count as available.
 */
package io.lanrara.core.offer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.LanraraApplication;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.dao.CachedDateDao;
import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.domain.dto.AssignableOfferDTO;
import io.lanrara.core.offer.service.AssignableOfferService;
import io.lanrara.core.offer.service.CustomerOfferService;
import io.lanrara.core.offer.service.exception.AssignableOfferException;
import io.lanrara.core.offer.service.exception.CustomerOfferException;
import io.lanrara.core.offer.service.type.AssignableOfferDurationType;
import io.lanrara.core.offer.service.type.AssignableOfferErrorType;
import io.lanrara.core.offer.service.type.CustomerOfferErrorType;
import io.lanrara.support.ShopFixture;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.offer.service.type.OfferDiscountType;
import org.dalnovan.core.offer.service.type.OfferType;
import org.dalnovan.profile.core.domain.Customer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Assignable offers handed to customers through rcmAssignableOfferService, the customer
 * offers kept by rcmCustomerOfferService and read by blOfferService, the product mappings and the
 * unique code; the refusals these rest on.
 */
@SpringBootTest(classes = LanraraApplication.class)
class AssignableOfferJobTest {

    @Resource(name = "rcmAssignableOfferService")
    private AssignableOfferService assignableOfferService;

    @Resource(name = "rcmCustomerOfferService")
    private CustomerOfferService customerOfferService;

    @Resource(name = "blOfferService")
    private OfferService offerService;

    @Resource(name = "platformEntityManager")
    private PlatformEntityManager em;

    /**
     * The dao keeps a cached current time; the test sets it directly instead of waiting for it to
     * advance.
     */
    @Resource(name = "rcmCustomerOfferDao")
    private CachedDateDao customerOfferDao;

    @Resource
    private ShopFixture shop;

    /**
     * One offer is assigned by code, a forced one by id; both are available, only the forced
     * one is forced and only the other is chooseable; both are found by their alias group; the
     * first is counted, invalidated (no longer chooseable), restored and removed; product mappings
     * replace the old version; the code is made unique.
     */
    @Test
    void offersAreAssignedAndKept() throws Exception {
        Customer customer = shop.customer();
        AssignableOffer byCode = assignable(false, null);
        AssignableOffer forced = assignable(true, null);

        CustomerOffer first = assignableOfferService.assignOfferToCustomer(customer, byCode.getCode());
        CustomerOffer second = assignableOfferService.assignOfferToCustomerById(customer, forced.getId());
        // the dao's "now" moves on every 10 s; the forced offer starts at its assignment
        customerOfferDao.setCachedDate(LocalDateTime.now());
        assertEquals(Set.of(first.getId(), second.getId()), ids(customerOfferService.getAvailableCustomerOffers(customer)));
        // The offer assigned by code uses the SPECIFIC duration and ends up with no end time.
        assertNull(first.getAvailableUntil());
        // The forced offer uses UPTO_DAYS with 7 days, so it must end more than 6 days from now.
        assertTrue(second.getAvailableUntil().isAfter(LocalDateTime.now().plusDays(6)));
        assertEquals(Set.of(second.getId()), ids(customerOfferService.getForcedCustomerOffers(customer)));
        // each customer offer is grouped under its offer's alias, and found by it, whole or as a prefix
        assertEquals(Set.of(first.getId()), ids(customerOfferService.getAvailableCustomerOffers(customer,
                byCode.getOffer().getAlias(), false, null)));
        // With true, the alias is matched as a prefix; every helper alias starts with "group-", so
        // other tests' offers may appear too, hence contains rather than equality.
        assertTrue(ids(customerOfferService.getAvailableCustomerOffers(customer, "group-", true, null)).contains(first.getId()));
        // The offer service lists only the chooseable offer, not the forced one.
        assertEquals(Set.of(first.getId()), ids(offerService.getAvailableCustomerOffers(customer, true)));
        // One download for this customer and offer, and no uses yet.
        assertEquals(1, customerOfferService.getCountDownloadedCustomerOffer(customer.getId(), byCode.getId()));
        assertEquals(0, customerOfferService.getCountUsesCustomerOffer(first));

        customerOfferService.invalidate(first);
        assertFalse(customerOfferService.findCustomerOfferById(first.getId()).isActive());
        // Once invalidated, the offer is no longer chooseable; restore brings it back.
        assertEquals(Set.of(), ids(offerService.getAvailableCustomerOffers(customer, true)));
        customerOfferService.restore(customerOfferService.findCustomerOfferById(first.getId()));
        assertEquals(Set.of(first.getId()), ids(offerService.getAvailableCustomerOffers(customer, true)));
        customerOfferService.remove(first.getId());
        // Removal deletes the customer offer, so its download count falls back to 0.
        assertNull(customerOfferService.findCustomerOfferById(first.getId()));
        assertEquals(0, customerOfferService.getCountDownloadedCustomerOffer(customer.getId(), byCode.getId()));

        Long productId = shop.skuInStock("10.00", 1).getProduct().getId();
        assignableOfferService.createAssignableOfferProductMappings(Map.of(productId, List.of(byCode.getId(), forced.getId())));
        List<AssignableOfferDTO> mapped = assignableOfferService.getAvailableAssignableOffers(customer, productId);
        assertEquals(Set.of(byCode.getId(), forced.getId()), mapped.stream().map(AssignableOfferDTO::getId).collect(Collectors.toSet()));
        // Mapping the product again replaces its list, so only the forced offer stays mapped.
        assignableOfferService.createAssignableOfferProductMappings(Map.of(productId, List.of(forced.getId())));
        mapped = assignableOfferService.getAvailableAssignableOffers(customer, productId);
        assertEquals(List.of(forced.getId()), mapped.stream().map(AssignableOfferDTO::getId).collect(Collectors.toList()));

        assignableOfferService.updateAssignableOfferToUniqueCode(byCode.getId());
        String code = assignableOfferService.findAssignableOfferById(byCode.getId()).getCode();
        // The new code is ten upper-case letters or digits and finds the same offer.
        assertTrue(code.matches("[A-Z0-9]{10}"), code);
        assertEquals(byCode.getId(), assignableOfferService.findAssignableOfferByCode(code).getId());
    }

    /**
     * The refusals: an offer the customer already holds, an offer past its download limit (for
     * active customers only and for everyone), an unknown code, a customer who is not active, and
     * removing a customer offer that doesn't exist.
     */
    @Test
    void assigningIsRefused() throws Exception {
        Customer customer = shop.customer();
        AssignableOffer held = assignable(false, null);
        assignableOfferService.assignOfferToCustomer(customer, held.getCode());
        // Assigning an offer the customer already holds is refused as NOT_ASSIGNABLE, and the
        // nested error carries the ALREADY_EXIST status.
        AssignableOfferException again = assertRefused(AssignableOfferErrorType.NOT_ASSIGNABLE,
                () -> assignableOfferService.assignOfferToCustomerById(customer, held.getId()));
        assertEquals(CustomerOfferErrorType.ALREADY_EXIST.getStatus(), again.getError().getStatus());

        // A limit of 1 allows exactly one download: assignable before it and not after.
        AssignableOffer once = assignable(false, 1);
        assertTrue(assignableOfferService.isAssignableOffer(customer, once));
        assignableOfferService.assignOfferToCustomer(customer, once.getCode());
        assertFalse(assignableOfferService.isAssignableOffer(customer, once));
        assertEquals(AssignableOfferErrorType.NOT_ASSIGNABLE.getStatus(), assertRefused(AssignableOfferErrorType.NOT_ASSIGNABLE,
                () -> assignableOfferService.assignOfferToCustomer(customer, once.getCode())).getError().getStatus());

        AssignableOffer none = assignable(false, 0);
        // The helper has already saved the offer, so this change takes effect only through the
        // save below.
        none.setActiveCustomerOnly(false);
        AssignableOffer open = shop.inTransaction(() -> em.save(none, true));
        assertFalse(assignableOfferService.isAssignableOffer(customer, open));
        // Calling the customer offer service directly shows the underlying cause, a download limit
        // of 0.
        assertEquals(CustomerOfferErrorType.EXCEED_MAX_DOWNLOAD_COUNT, assertThrows(CustomerOfferException.class,
                () -> customerOfferService.assignOfferToCustomer(customer.getId(), open, null, null, null, null)).getErrorType());
        assertRefused(AssignableOfferErrorType.NOT_ASSIGNABLE, () -> assignableOfferService.assignOfferToCustomer(customer, open.getCode()));

        assertRefused(AssignableOfferErrorType.NO_ASSIGNABLE_OFFER,
                () -> assignableOfferService.assignOfferToCustomer(customer, ShopFixture.unique("no-such-code")));
        Customer guest = shop.customer();
        // A customer that is not registered is refused as having no customer.
        guest.setRegistered(false);
        assertRefused(AssignableOfferErrorType.NO_CUSTOMER, () -> assignableOfferService.assignOfferToCustomer(guest, held.getCode()));
        assertEquals(CustomerOfferErrorType.NO_CUSTOMER_OFFER,
                assertThrows(CustomerOfferException.class, () -> customerOfferService.remove(-1L)).getErrorType());
    }

    /**
     * An assignable offer for active customers of a new 10 percent order offer; a forced one is
     * usable for 7 days from its assignment.
     */
    private AssignableOffer assignable(boolean forced, Integer maxDownloadCount) {
        Offer offer = em.create(Offer.class);
        offer.setName(ShopFixture.unique("offer"));
        offer.setType(OfferType.ORDER);
        offer.setDiscountType(OfferDiscountType.PERCENT_OFF);
        offer.setValue(BigDecimal.TEN);
        // The alias shares the "group-" prefix with every other offer this helper makes, which is
        // what the prefix search matches.
        offer.setAlias("group-" + offer.getName());
        // The offer is saved through the offer service before the assignable offer that refers to
        // it is saved in the fixture transaction.
        Offer saved = offerService.save(offer);
        return shop.inTransaction(() -> {
            AssignableOffer assignable = em.create(AssignableOffer.class);
            assignable.setName(saved.getName());
            assignable.setCode(ShopFixture.unique("code"));
            assignable.setOffer(saved);
            assignable.setForced(forced);
            assignable.setMaxDownloadCount(maxDownloadCount);
            // Forced offers get a duration counted from their assignment; the others use SPECIFIC.
            assignable.setDurationType(forced ? AssignableOfferDurationType.UPTO_DAYS : AssignableOfferDurationType.SPECIFIC);
            assignable.setUptoDay(7);
            assignable.setPriority(100);
            return em.save(assignable, true);
        });
    }

    private static Set<Long> ids(List<CustomerOffer> offers) {
        // Collecting to a set drops order and duplicates, so the comparisons check membership
        // only.
        return offers.stream().map(CustomerOffer::getId).collect(Collectors.toSet());
    }

    private static AssignableOfferException assertRefused(AssignableOfferErrorType type, Executable call) {
        // The exception is returned so that callers can check its nested error status as well.
        AssignableOfferException e = assertThrows(AssignableOfferException.class, call);
        assertEquals(type, e.getErrorType());
        return e;
    }
}
