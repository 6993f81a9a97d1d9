/*
 * Integration tests that start the whole application and drive rewards end to end. The helper
 * methods save credit and offer rewards, each in its own transaction through the fixture. Each
 * test then requests or queues those rewards through the reward, queue, batch and template
 * services. It reads back the state they leave: the customer's credit balance, the success flag of
 * each reward history row, and whether each queue entry is marked rewarded. The history reads run
 * inside the fixture's request scope, so lazy collections can load after the writing transactions
 * have committed.
 */
package io.lanrara.crm.reward;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.LanraraApplication;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.service.CreditService;
import io.lanrara.core.credit.service.CreditTransactionService;
import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.service.CustomerOfferService;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.domain.RewardHistory;
import io.lanrara.crm.reward.domain.RewardQueue;
import io.lanrara.crm.reward.domain.RewardQueueImpl;
import io.lanrara.crm.reward.service.RewardBatchService;
import io.lanrara.crm.reward.service.RewardQueueService;
import io.lanrara.crm.reward.service.RewardService;
import io.lanrara.crm.reward.service.dto.RequestRewardResultDTO;
import io.lanrara.crm.reward.service.dto.RewardQueueContext;
import io.lanrara.crm.reward.service.exception.RewardErrorType;
import io.lanrara.crm.reward.service.type.RewardDerivedType;
import io.lanrara.crm.reward.service.type.RewardType;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplate;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateHistory;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRewardXref;
import io.lanrara.crm.rewardtemplate.service.RewardTemplateEvent;
import io.lanrara.crm.rewardtemplate.service.RewardTemplateService;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateRepeatableType;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;
import io.lanrara.support.ShopFixture;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.profile.core.domain.Customer;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Rewards requested, queued, processed through the credit and assign-offer handlers and
 * written to history; the reward batch; reward templates answering their events.
 */
@SpringBootTest(classes = LanraraApplication.class)
class RewardJobTest {

    @Resource(name = "rcmRewardService")
    private RewardService rewardService;

    @Resource(name = "rcmRewardQueueService")
    private RewardQueueService rewardQueueService;

    @Resource(name = "rcmRewardBatchService")
    private RewardBatchService rewardBatchService;

    @Resource(name = "rcmRewardTemplateService")
    private RewardTemplateService rewardTemplateService;

    @Resource(name = "rcmCreditService")
    private CreditService creditService;

    @Resource(name = "rcmCreditTransactionService")
    private CreditTransactionService creditTransactionService;

    @Resource(name = "rcmCustomerOfferService")
    private CustomerOfferService customerOfferService;

    /**
     * Creates and saves entities in the helpers, and runs the query that finds queue rows by
     * customer.
     */
    @Resource(name = "platformEntityManager")
    private PlatformEntityManager em;

    /**
     * Supplies new customers and offers, unique names, and the transaction and request scopes the
     * tests run their work in.
     */
    @Resource
    private ShopFixture shop;

    /**
     * A credit reward and an offer reward requested for immediate delivery give the credit and
     * the customer offer, each written to history as succeeded.
     */
    @Test
    void requestedRewardsAreDeliveredAndRecorded() throws Exception {
        // A new customer per test, so the balance checked below holds only what this test credits.
        Customer customer = shop.customer();
        Reward credit = creditReward("700", null);
        Reward offer = offerReward();

        // The credit reward is created with a null per-customer limit, so nothing in the reward
        // limits this first request.
        RequestRewardResultDTO creditResult = rewardService.requestRewardProcess(RewardDerivedType.CUSTOM, credit, customer, true);
        RequestRewardResultDTO offerResult = rewardService.requestRewardProcess(RewardDerivedType.CUSTOM, offer, customer, true);

        assertNull(creditResult.getError());
        assertNull(offerResult.getError());
        // compareTo ignores scale, so a stored 700.00 still matches 700; equals would fail on the
        // differing scale.
        assertEquals(0, new BigDecimal("700").compareTo(balance(customer)));
        // Runs in the request scope so the lazy history list can load; get(0) reads the single
        // history that the one request wrote.
        CustomerOffer given = shop.request(() -> customerOfferService.findCustomerOfferById(rewardService
                .findRewardById(offer.getId()).getRewardHistories().get(0).getCustomerOfferId()));
        assertEquals(offer.getAssignableOffer().getId(), given.getAssignableOffer().getId());
        assertEquals(customer.getId(), given.getCustomer().getId());
        assertEquals(List.of(true), succeeded(credit));
        assertEquals(List.of(true), succeeded(offer));
        // The result id of an accepted request is the id of its queue entry, which queue() loads.
        assertTrue(queue(creditResult.getResultId()).getRewarded());
    }

    /**
     * Deferred rewards wait unrewarded in the queue until the reward batch gives them; one
     * whose reward fails (an offer reward without its offer) stays unrewarded for a later run.
     */
    @Test
    void batchProcessesDeferredReward() throws Exception {
        Customer customer = shop.customer();
        Reward reward = creditReward("300", null);
        Reward noOffer = rewardWithoutOffer();
        // All three times sit a minute in the past and the last one is 30 days later, so the batch
        // run below finds the entries in range.
        LocalDateTime due = LocalDateTime.now().minusMinutes(1);
        RewardQueue queue = rewardQueueService.addQueue(customer, RewardDerivedType.CUSTOM, RewardQueueContext.rewardCredit(
                reward.getId(), reward.getAlias(), "deferred", CreditType.CUSTOMER_CREDIT, reward.getCreditAmount(),
                due, due, due.plusDays(30)));
        // This entry points at a reward saved without an assignable offer, which gives the failing
        // case.
        RewardQueue failing = rewardQueueService.addQueue(customer, RewardDerivedType.CUSTOM, RewardQueueContext.rewardAssignOffer(
                noOffer.getId(), noOffer.getName(), "deferred", due, due, due.plusDays(30)));
        // Checked before the batch to show that adding a queue entry does not give the reward by
        // itself.
        assertFalse(queue(queue.getId()).getRewarded());

        // One batch pass; the assertions after it expect both entries to have been handled when
        // the call returns.
        rewardBatchService.rewardQueues();

        assertTrue(queue(queue.getId()).getRewarded());
        assertEquals(0, new BigDecimal("300").compareTo(balance(customer)));
        assertEquals(List.of(true), succeeded(reward));
        // The failed reward still writes a history row, with false, while its entry below stays
        // open.
        assertEquals(List.of(false), succeeded(noOffer));
        assertFalse(queue(failing.getId()).getRewarded());
    }

    /**
     * Refusals: a reward past its per-customer limit gives no second credit, its failure is in
     * history and the entry is closed, and it does not count against the overall cap; an offer
     * reward without its offer fails and stays open; a non-universal derived type is refused at
     * the request.
     */
    @Test
    void rewardsAreRefused() throws Exception {
        Customer customer = shop.customer();
        // A per-customer limit of 1, so the second request for the same customer goes past it.
        Reward reward = creditReward("100", 1);
        rewardService.requestRewardProcess(RewardDerivedType.CUSTOM, reward, customer, true);
        RequestRewardResultDTO second = rewardService.requestRewardProcess(RewardDerivedType.CUSTOM, reward, customer, true);

        // Still 100 and not 200: the refused request added no credit.
        assertEquals(0, new BigDecimal("100").compareTo(balance(customer)));
        // One row per request in id order: the first succeeded, the second was refused.
        assertEquals(List.of(true, false), succeeded(reward));
        // The refused entry is marked rewarded, so it is closed and not picked up again.
        assertTrue(queue(second.getResultId()).getRewarded());
        // under an overall cap of 2, with 1 given and 1 refused, another customer still gets it
        shop.inTransaction(() -> { rewardService.findRewardById(reward.getId()).setMaxCount(2); return null; });
        // A different customer: one success counts against the cap of 2 and the refusal does not,
        // since 1 < 2, so this third request succeeds.
        rewardService.requestRewardProcess(RewardDerivedType.CUSTOM, reward, shop.customer(), true);
        assertEquals(List.of(true, false, true), succeeded(reward));

        // an offer reward without its offer fails, is written as failed and stays for a later run
        Reward noOffer = rewardWithoutOffer();
        // The same customer as above, with a reward that has no offer to assign.
        RequestRewardResultDTO missing = rewardService.requestRewardProcess(RewardDerivedType.CUSTOM, noOffer, customer, true);
        assertEquals(List.of(false), succeeded(noOffer));
        assertFalse(queue(missing.getResultId()).getRewarded());

        // The same credit reward under a non-universal derived type; the request is refused before
        // any queue entry is made, which is why the result id is null.
        RequestRewardResultDTO rank = rewardService.requestRewardProcess(RewardDerivedType.CUSTOMER_RANK, reward, customer, true);
        assertEquals(RewardErrorType.REWARD_DERIVED_TYPE_IS_NOT_UNIVERSAL.getType(), rank.getError().getType());
        assertNull(rank.getResultId());
    }

    /**
     * A custom reward template answers its event: the template history with its result is
     * recorded and the reward queued; a once-only template does not answer twice.
     */
    @Test
    void rewardTemplateAnswersItsEvent() throws Exception {
        Customer customer = shop.customer();
        Reward reward = creditReward("50", null);
        // A unique alias, so the custom events below reach only this template.
        String alias = ShopFixture.unique("template");
        // Repeatable NEVER, and a window from a day ago to a day ahead that covers the events
        // raised now.
        RewardTemplate template = shop.inTransaction(() -> {
            RewardTemplate created = em.create(RewardTemplate.class);
            created.setName(alias);
            created.setAlias(alias);
            created.setRewardTemplateType(RewardTemplateType.CUSTOM);
            created.setRewardTemplateRepeatableType(RewardTemplateRepeatableType.NEVER);
            created.setAvailableAt(LocalDateTime.now().minusDays(1));
            created.setAvailableUntil(LocalDateTime.now().plusDays(1));
            // The link is set on both sides so the template's collection holds it when the
            // template is saved.
            RewardTemplateRewardXref xref = em.create(RewardTemplateRewardXref.class);
            xref.setRewardTemplate(created);
            xref.setReward(reward);
            created.getRewardTemplateRewardXrefs().add(xref);
            return em.save(created, true);
        });

        // Two events for the same customer with different references; under NEVER only the first
        // should answer.
        RewardTemplateEvent.customEvent(alias, "order", customer, "ORDER-1").raise();
        RewardTemplateEvent.customEvent(alias, "order", customer, "ORDER-2").raise();

        List<RewardTemplateHistory> histories = shop.request(() -> {
            List<RewardTemplateHistory> found = rewardTemplateService.getRewardTemplateHistories(customer, template, null, null);
            // Touching the size loads each lazy result list while the request scope is still open,
            // so the assertions can read it afterwards.
            found.forEach(h -> h.getRewardTemplateRewardResults().size());
            return found;
        });
        // One history even though two events were raised, which shows the second did not answer.
        assertEquals(1, histories.size());
        assertEquals(1, histories.get(0).getRewardTemplateRewardResults().size());
        assertEquals(reward.getId(), histories.get(0).getRewardTemplateRewardResults().get(0).getRewardId());
        assertTrue(histories.get(0).getRewardTemplateRewardResults().get(0).getRewarded());

        // the template queued one reward entry for the batch; giving it credits the customer
        List<RewardQueue> queued = shop.request(() -> em.createQuery("select q from "
                + RewardQueueImpl.class.getName() + " q where q.customer.id = :customer", RewardQueue.class)
                .setParameter("customer", customer.getId()).getResultList());
        // The customer is new, so the only queue row found is the one the template made.
        assertEquals(1, queued.size());
        assertEquals(RewardDerivedType.REWARD_TEMPLATE, queued.get(0).getRewardDerivedType());
        // Processes the queued entry directly instead of running the batch.
        rewardQueueService.processReward(queued.get(0), true);
        // The template's reward credits 50 once it is processed.
        assertEquals(0, new BigDecimal("50").compareTo(balance(customer)));
    }

    /**
     * Saves a credit reward in one transaction. Its unique name is reused as alias and marketing
     * message, and a null maxCountPerCustomer leaves that limit unset.
     */
    private Reward creditReward(String amount, Integer maxCountPerCustomer) {
        return shop.inTransaction(() -> {
            Reward reward = em.create(Reward.class);
            reward.setName(ShopFixture.unique("reward"));
            reward.setAlias(reward.getName());
            reward.setMarketingMessage(reward.getName());
            reward.setRewardType(RewardType.ASSIGN_CREDIT);
            reward.setCreditType(CreditType.CUSTOMER_CREDIT);
            reward.setCreditAmount(new Money(new BigDecimal(amount)));
            reward.setMaxCountPerCustomer(maxCountPerCustomer);
            return em.save(reward, true);
        });
    }

    /**
     * Saves an assign-offer reward with only a name and a type, with no assignable offer, which
     * the refusal and batch tests use for their failing case.
     */
    private Reward rewardWithoutOffer() {
        return shop.inTransaction(() -> {
            Reward created = em.create(Reward.class);
            created.setName(ShopFixture.unique("reward"));
            created.setRewardType(RewardType.ASSIGN_OFFER);
            return em.save(created, true);
        });
    }

    /**
     * The offer is saved first in its own transaction. Then, in a second transaction, an
     * assignable offer with a unique code wraps it, and the reward that assigns it is saved.
     */
    private Reward offerReward() {
        Offer offer = shop.orderOffer("5");
        return shop.inTransaction(() -> {
            AssignableOffer assignable = em.create(AssignableOffer.class);
            assignable.setName(offer.getName());
            assignable.setCode(ShopFixture.unique("REWARD"));
            assignable.setPriority(1);
            assignable.setOffer(offer);
            assignable = em.save(assignable, true);
            Reward reward = em.create(Reward.class);
            reward.setName(ShopFixture.unique("reward"));
            reward.setAlias(reward.getName());
            reward.setMarketingMessage(reward.getName());
            reward.setRewardType(RewardType.ASSIGN_OFFER);
            reward.setAssignableOffer(assignable);
            return em.save(reward, true);
        });
    }

    /**
     * Finds the customer's CUSTOMER_CREDIT account and returns the amount of the balance read with
     * a first page of 10.
     */
    private BigDecimal balance(Customer customer) throws Exception {
        Credit credit = creditService.findCredit(customer, CreditType.CUSTOMER_CREDIT);
        return creditTransactionService.balance(credit.getAccountNumber(), customer, false, new Paging(1, 10))
                .getAmount().getAmount();
    }

    /**
     * Loads the histories inside the request scope and sorts them by id, so the list follows the
     * order the rows were written in, provided ids grow as rows are added.
     */
    private List<Boolean> succeeded(Reward reward) throws Exception {
        return shop.request(() -> rewardService.findRewardById(reward.getId()).getRewardHistories().stream()
                .sorted((a, b) -> a.getId().compareTo(b.getId()))
                .map(RewardHistory::isSucceed).collect(Collectors.toList()));
    }

    /**
     * Looks up one queue entry by id; assertNotNull guards only a null list, and get(0) throws if
     * the list is empty.
     */
    private RewardQueue queue(Long id) {
        List<RewardQueue> queues = rewardQueueService.getTargetRewardQueues(Collections.singletonList(id));
        assertNotNull(queues);
        return queues.get(0);
    }
}
