/*
 * Drives several shop operations through the full application context and checks, from the
 * application events Spring records for the running test, that each operation publishes exactly
 * one WebhookCoreEvent of its endpoint type carrying the expected entity. The recorded events pile
 * up across the single test method, so `only` counts every event of a type published so far, and
 * each endpoint type may be published only once in the whole sequence. The order submission is
 * also checked on the message gateway's sent messages. The inquiry step needs a request context
 * bound to the thread, which clearRequest removes after each test.
 */
package io.lanrara.core.webhook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.LanraraApplication;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.notification.gateway.MessageGatewayClient;
import io.lanrara.common.webhook.event.type.WebhookEndpointType;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.dto.CreditOperationRequest;
import io.lanrara.core.credit.domain.type.CreditAddType;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.service.CreditService;
import io.lanrara.core.credit.service.CreditTransactionService;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.ClaimFixture;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.core.credit.domain.CreditTransaction;
import io.lanrara.core.webhook.event.WebhookCoreEvent;
import io.lanrara.core.webhook.event.type.ClaimCancelEndpointType;
import io.lanrara.core.webhook.event.type.ClaimReturnEndpointType;
import io.lanrara.core.webhook.event.type.ReviewEndpointType;
import io.lanrara.core.review.service.ReviewFormService;
import io.lanrara.core.review.service.dto.ReviewForm;
import io.lanrara.core.order.service.dto.ClaimItemRequestDTO;
import io.lanrara.core.webhook.event.type.CreditEndpointType;
import io.lanrara.core.webhook.event.type.InquiryEndpointType;
import io.lanrara.core.webhook.event.type.OrderEndpointType;
import io.lanrara.crm.inquiry.domain.InquiryTypeItem;
import io.lanrara.crm.inquiry.service.InquiryFormService;
import io.lanrara.crm.inquiry.service.dto.InquiryForm;
import io.lanrara.support.ShopFixture;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.profile.core.domain.Customer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.context.event.ApplicationEvents;
import org.springframework.test.context.event.RecordApplicationEvents;

/**
 * Placing, cancelling and returning an order, writing a review, depositing credit and
 * opening an inquiry each publish
 * their WebhookCoreEvent with its endpoint type; the order's notification reaches the message
 * gateway through rcmNotifyService.
 */
@SpringBootTest(classes = LanraraApplication.class)
@RecordApplicationEvents
class WebhookEventJobTest {

    @Resource
    private ApplicationEvents events;

    @Resource(name = "shopFixture")
    private ShopFixture shop;

    @Resource(name = "claimFixture")
    private ClaimFixture claims;

    @Resource(name = "rcmCreditService")
    private CreditService creditService;

    @Resource(name = "rcmCreditTransactionService")
    private CreditTransactionService creditTransactionService;

    @Resource(name = "rcmInquiryFormService")
    private InquiryFormService inquiryFormService;

    @Resource(name = "rcmReviewFormService")
    private ReviewFormService reviewFormService;

    @Resource(name = "rcmMessageGatewayClient")
    private MessageGatewayClient gateway;

    @Resource(name = "platformEntityManager")
    private PlatformEntityManager em;

    @AfterEach
    void clearRequest() {
        // The inquiry step binds a request context to the test thread; clearing it stops that
        // context from reaching later tests that run on the same thread.
        BroadleafRequestContext.setBroadleafRequestContext(null);
    }

    /**
     * Each step publishes its event about its own entity, and the submitted order's message
     * goes to the buyer.
     */
    @Test
    void eachStepPublishesItsEvent() throws Exception {
        PlacedOrder placed = claims.placedOrder("10.00", 1);
        WebhookCoreEvent submitted = only(OrderEndpointType.ORDER_SUBMITTED);
        assertEquals(placed.getId(), ((PlacedOrder) submitted.getEntity()).getId());
        String email = placed.getCustomer().getEmailAddress();
        // A sent message matches when its endpoint type string is "ORDER_SUBMITTED" and at least
        // one recipient's target equals the buyer's email.
        assertTrue(gateway.getSentMessages().stream().anyMatch(m -> "ORDER_SUBMITTED".equals(m.getEndpointType())
                && m.getRecipients().stream().anyMatch(r -> email.equals(r.getTarget()))));

        // A cancel request on the first order must come back without an error, and it must produce
        // exactly one CLAIM_CANCELLED event.
        assertFalse(claims.perform(placed.getId(), claims.request(ClaimType.CANCEL, ClaimProcessorType.CANCEL_REQUEST, null))
                .getError().isError());
        only(ClaimCancelEndpointType.CLAIM_CANCELLED);

        // The first order is cancelled by now, so a second order is placed and delivered before
        // the return is requested on it.
        PlacedOrder delivered = claims.placedOrder("10.00", 1);
        claims.deliver(delivered.getId());
        Long itemId = claims.itemId(delivered.getId());
        // This is a return of one unit of the order's item. Its claim number is kept so that the
        // later CSR steps address the same claim.
        String number = claims.perform(delivered.getId(), claims.request(ClaimType.RETURN, ClaimProcessorType.RETURN_REQUEST,
                null, new ClaimItemRequestDTO(itemId, 1))).getClaimNumber();
        only(ClaimReturnEndpointType.CLAIM_RETURN_REQUESTED);
        // The approve step runs before the sendback, both as CSR. CLAIM_RETURN_COLLECTED is
        // checked only after both steps, and it must appear exactly once.
        for (ClaimProcessorType step : new ClaimProcessorType[] { ClaimProcessorType.RETURN_APPROVE, ClaimProcessorType.RETURN_SENDBACK }) {
            assertFalse(claims.performAsCsr(delivered.getId(), claims.request(ClaimType.RETURN, step, number)).getError().isError());
        }
        only(ClaimReturnEndpointType.CLAIM_RETURN_COLLECTED);

        // The product id is reached through the stored order's first discrete item and its sku,
        // read inside a shop request.
        Long productId = shop.request(() -> claims.order(delivered.getId()).getDiscreteOrderItems().get(0).getSku().getProduct().getId());
        ReviewForm review = new ReviewForm().withProductId(productId).withOrderItemId(itemId).withTitle("Fine")
                .withContent("As described").withRateScore(5d);
        shop.request(() -> reviewFormService.createReview(review, delivered.getCustomer()));
        // This counts events of any ReviewEndpointType constant, not one particular constant.
        assertEquals(1, events.stream(WebhookCoreEvent.class).filter(e -> e.getEndpointType() instanceof ReviewEndpointType).count());

        Customer customer = shop.customer();
        Credit credit = creditService.issueCredit(CreditType.CUSTOMER_CREDIT, null, customer);
        creditTransactionService.deposit(new CreditOperationRequest(credit.getAccountNumber(), CreditAddType.DEPOSIT,
                new BigDecimal("10"), null));
        // The deposit event's entity is the credit transaction. Its credit must carry the account
        // number of the credit issued just above.
        CreditTransaction transaction = (CreditTransaction) only(CreditEndpointType.CREDIT_DEPOSITED).getEntity();
        assertEquals(credit.getAccountNumber(), transaction.getCredit().getAccountNumber());

        // createInquiry is called with a mock request bound in the request context.
        BroadleafRequestContext context = new BroadleafRequestContext();
        context.setRequest(new MockHttpServletRequest());
        BroadleafRequestContext.setBroadleafRequestContext(context);
        // The inquiry type is saved in its own transaction under a unique display name, so it has
        // an id before the form points at it.
        InquiryTypeItem type = shop.inTransaction(() -> {
            InquiryTypeItem item = em.create(InquiryTypeItem.class);
            item.setDisplayName(ShopFixture.unique("inquiry-type"));
            return em.save(item, true);
        });
        InquiryForm form = new InquiryForm();
        form.setCustomer(customer);
        form.setInquiryTypeId(type.getId());
        form.setTitle("Question");
        form.setContent("Hello?");
        form.setEmailAddress(customer.getEmailAddress());
        inquiryFormService.createInquiry(form);
        // For INQUIRY_OPEN the event's entity is the customer, not the inquiry, so the check is on
        // the customer's id.
        assertEquals(customer.getId(), ((Customer) only(InquiryEndpointType.INQUIRY_OPEN).getEntity()).getId());
    }

    /** The one event of the endpoint type published so far in this test. */
    private WebhookCoreEvent only(WebhookEndpointType type) {
        // Events are matched by equals on the endpoint type. If the count is not exactly one, the
        // failure message is the type's name.
        List<WebhookCoreEvent> found = events.stream(WebhookCoreEvent.class)
                .filter(e -> type.equals(e.getEndpointType())).collect(Collectors.toList());
        assertEquals(1, found.size(), type.getType());
        return found.get(0);
    }
}
