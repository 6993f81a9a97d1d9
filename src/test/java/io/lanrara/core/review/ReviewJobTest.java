/*
 * Drives the review services end to end against the running application, with real orders,
 * delivery and rewards set up through the shop fixture and the entity manager. Each test first
 * gives a product a review config, then places and delivers an order of it, and then creates,
 * edits or refuses reviews through the form service. It checks results through the plain service,
 * the cache service, the summary and list DTOs, the webhook events recorded for the test, and the
 * reward queue table. The main test depends on its order of steps, because each edit changes the
 * status and the counts that later asserts read.
 */
package io.lanrara.core.review;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.LanraraApplication;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.fulfillment.service.FulfillmentService;
import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.domain.ReviewComment;
import io.lanrara.core.review.domain.ReviewConfig;
import io.lanrara.core.review.domain.ReviewFeedback;
import io.lanrara.core.review.domain.ReviewField;
import io.lanrara.core.review.dto.ReviewApproveDTO;
import io.lanrara.core.review.dto.ReviewCommentDTO;
import io.lanrara.core.review.dto.ReviewSummaryDTO;
import io.lanrara.core.review.service.ReviewApproveService;
import io.lanrara.core.review.service.ReviewCacheService;
import io.lanrara.core.review.service.ReviewFormService;
import io.lanrara.core.review.service.ReviewService;
import io.lanrara.core.review.service.dto.ReviewForm;
import io.lanrara.core.review.service.exception.ReviewException;
import io.lanrara.core.review.service.type.ReviewErrorType;
import io.lanrara.core.review.service.type.ReviewStatusType;
import io.lanrara.core.webhook.event.WebhookCoreEvent;
import io.lanrara.core.webhook.event.type.ReviewEndpointType;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.domain.RewardQueueImpl;
import io.lanrara.crm.reward.service.type.RewardType;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplate;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRewardXref;
import io.lanrara.crm.rewardtemplate.service.RewardTemplateProcessService;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateRepeatableType;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;
import io.lanrara.support.ShopFixture;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.profile.core.domain.Customer;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.event.ApplicationEvents;
import org.springframework.test.context.event.RecordApplicationEvents;
import org.springframework.validation.BeanPropertyBindingResult;

/**
 * A review written on a delivered order item is validated, created, approved, modified,
 * listed, summed up, commented and given feedback.
 */
@SpringBootTest(classes = LanraraApplication.class)
@RecordApplicationEvents
class ReviewJobTest {

    /**
     * Filled because the class is annotated with RecordApplicationEvents, so the main test can
     * read back the webhook events fired during it.
     */
    @Resource
    private ApplicationEvents events;

    @Resource(name = "shopFixture")
    private ShopFixture shop;

    @Resource(name = "rcmReviewFormService")
    private ReviewFormService reviewFormService;

    @Resource(name = "rcmReviewService")
    private ReviewService reviewService;

    @Resource(name = "rcmReviewApproveService")
    private ReviewApproveService reviewApproveService;

    /**
     * Read beside reviewService: fields, asset urls and feedback counts are checked through this
     * cache view rather than through the entity.
     */
    @Resource(name = "rcmReviewCacheService")
    private ReviewCacheService reviewCacheService;

    @Resource(name = "rcmRewardTemplateProcessService")
    private RewardTemplateProcessService rewardTemplateProcessService;

    @Resource(name = "rcmFulfillmentService")
    private FulfillmentService fulfillmentService;

    @Resource(name = "blOrderService")
    private OrderService orderService;

    @Resource(name = "blCatalogService")
    private CatalogService catalogService;

    @Resource(name = "platformEntityManager")
    private PlatformEntityManager em;

    /**
     * The review of a delivered item through its whole life: edits add three images and remove
     * one, the photo review is approved and shown with the two kept; its reward, held while the
     * item is not completed, is released once it is, the reward held by an earlier approval having
     * been removed.
     */
    @Test
    void aReviewOnADeliveredItemIsCreatedModifiedApprovedListedAndAnswered() throws Exception {
        Customer customer = shop.customer();
        Sku sku = reviewedSku();
        Long productId = sku.getProduct().getId();
        // Element 0 is the order item that the review must name; element 1 is the fulfillment
        // group that is later completed to release the held reward.
        Long[] delivered = deliveredItem(customer, sku);
        Long orderItemId = delivered[0];
        // Made before any review exists, so the template is in place when the first review is
        // created and approved.
        Reward reward = reviewReward();

        // The key is "field." plus the config's alias "fit"; the value 4 falls inside the 1-5
        // range the config sets.
        ReviewForm form = form(productId, orderItemId).addField("field.fit", "4");
        // The required field is present, so validation reports no field errors before the create
        // is attempted.
        assertFalse(reviewFormService.validatedAddForm(form, new BeanPropertyBindingResult(form, "form")).hasFieldErrors());
        Long reviewId = shop.request(() -> reviewFormService.createReview(form, customer).getId());

        Review created = reviewService.findReviewById(reviewId);
        // A new review comes out already APPROVED, unlike an edited one further down, which goes
        // back to PENDING.
        assertEquals(ReviewStatusType.APPROVED, created.getReviewStatusType());
        // The field's score is the 4 sent in the form, which is separate from the overall score of
        // 5 that form() sets.
        assertEquals(Integer.valueOf(4), reviewCacheService.findReviewById(reviewId).getFields().get(0).getRateScore());
        ReviewSummaryDTO summary = reviewFormService.findReviewSummaryDTO(productId);
        assertEquals(1, summary.getApprovedReviewCount());
        // One approved review with overall score 5 gives an average of 5.
        assertEquals(5d, summary.getApprovedAverageRateScore());
        assertEquals(List.of(reviewId), reviewIds(reviewFormService.getProductReviewListDTO(productId, new Paging()).getReviews()));
        assertEquals(List.of(reviewId), reviewIds(reviewFormService.getCustomerReviewListDTO(customer, new Paging()).getReviews()));

        // generateAddForm rebuilds the form from the stored review, so only the title, score,
        // field and images given here change.
        ReviewForm edit = reviewFormService.generateAddForm(reviewId).withTitle("Changed").withRateScore(3d)
                .addField("field.fit", "2").withAssetUrls(List.of("front.jpg", "side.jpg"));
        shop.request(() -> reviewFormService.modifyReview(edit, customer));
        Review modified = reviewService.findReviewById(reviewId);
        assertEquals("Changed", modified.getTitle());
        assertEquals(ReviewStatusType.PENDING, modified.getReviewStatusType());
        // the edited review waits for approval again: the summary no longer counts it as approved
        ReviewSummaryDTO edited = reviewFormService.findReviewSummaryDTO(productId);
        assertEquals(0, edited.getApprovedReviewCount());
        // The total average still counts the pending review, now at score 3, while the approved
        // count has dropped to 0.
        assertEquals(3d, edited.getTotalAverageRateScore());
        // the customer's list counts her pending review beside an approved one: two pages of one
        Sku otherSku = reviewedSku();
        Long otherItemId = deliveredItem(customer, otherSku)[0];
        // This second review, on another delivered product, is created approved, so the customer
        // now has one pending and one approved review.
        shop.request(() -> reviewFormService.createReview(form(otherSku.getProduct().getId(), otherItemId).addField("field.fit", "4"), customer));
        // the approval's counts, handed to reward rules, take in approved reviews only
        ReviewApproveDTO approval = (ReviewApproveDTO) events.stream(WebhookCoreEvent.class)
                .filter(e -> ReviewEndpointType.REVIEW_APPROVED.equals(e.getEndpointType())).reduce((a, b) -> b).get().getEntity();
        assertEquals(Integer.valueOf(1), approval.getAccumulatedReviewCount());
        // Summed over every type, the typed counts give 1, the same as the accumulated count,
        // because the pending review is left out.
        assertEquals(Integer.valueOf(1), approval.getTypedReviewCounts().values().stream().reduce(0, Integer::sum));
        Paging secondPage = new Paging(2, 1);
        assertEquals(1, reviewFormService.getCustomerReviewListDTO(customer, secondPage).getReviews().size());
        // Both reviews are counted across the pages, and the requested page number 2 is kept.
        assertEquals(2, secondPage.getTotalCount());
        assertEquals(2, secondPage.getPage());
        ReviewForm photo = reviewFormService.generateAddForm(reviewId).addField("field.fit", "2")
                .withAssetUrls(List.of("front.jpg", "back.jpg"));
        photo.setRemovedAssetUrls(List.of("side.jpg"));
        shop.request(() -> reviewFormService.modifyReview(photo, customer));

        // approved while the item is not completed, the review's reward is held, replacing the
        // one held when it was created; completing the item releases it
        shop.request(() -> reviewApproveService.processApprove(reviewService.findReviewById(reviewId), ReviewStatusType.APPROVED, null, true));
        // The approved average is now the edited score of 3, not the original 5.
        assertEquals(3d, reviewFormService.findReviewSummaryDTO(productId).getApprovedAverageRateScore());
        assertEquals(Integer.valueOf(2), reviewCacheService.findReviewById(reviewId).getFields().get(0).getRateScore());
        // The order is the one the photo form gave; side.jpg no longer appears.
        assertEquals(List.of("front.jpg", "back.jpg"), reviewCacheService.findReviewById(reviewId).getAssetUrls());
        // The reward is held, not queued, while the item is only delivered.
        assertEquals(List.of(), queuedRewards(customer));
        shop.request(() -> fulfillmentService.performFulfillmentProcess(delivered[1], FulfillmentWorkflowType.COMPLETE));
        // Called after the item is completed, so the held reward for this review is released into
        // the queue.
        rewardTemplateProcessService.processSuspendedRewards(RewardTemplateType.REVIEW_SUBMITTED, reviewId);
        // Exactly one queued reward, the template's, remains, which shows the reward held at
        // creation did not also reach the queue.
        assertEquals(List.of(reward.getId()), queuedRewards(customer));

        ReviewComment comment = reviewService.createReviewComment(reviewId);
        // The commenter is the review's author, which is why the DTO below marks the comment as
        // owned by the review.
        comment.setCustomer(customer);
        comment.setContents("Thanks");
        reviewService.saveReviewComment(comment);
        List<ReviewCommentDTO> comments = reviewFormService.getReviewCommentListDTO(customer, reviewId, new Paging()).getComments();
        assertEquals("Thanks", comments.get(0).getContents());
        assertTrue(comments.get(0).isReviewOwned());

        ReviewFeedback feedback = reviewService.createReviewFeedback(reviewId);
        // A fresh customer, not the author, gives the helpful vote.
        feedback.setCustomer(shop.customer());
        feedback.setHelpful(true);
        reviewService.saveReviewFeedback(feedback);
        // The count is read from the cache, so the refresh comes before the read for the saved
        // vote to show up as 1.
        reviewCacheService.refreshReviewFeedback(reviewId);
        assertEquals(Integer.valueOf(1), reviewCacheService.findReviewFeedbackByReviewId(reviewId).getHelpfulCount());
    }

    /** A form missing a required field, or a review of an item the customer did not buy, is refused. */
    @Test
    void reviewsOfItemsNotBoughtOrWithoutTheRequiredFieldAreRefused() throws Exception {
        // Refusals are checked on an item the customer has really bought and had delivered, so
        // only the form or the buyer differs.
        Customer customer = shop.customer();
        Sku sku = reviewedSku();
        Long productId = sku.getProduct().getId();
        Long orderItemId = deliveredItem(customer, sku)[0];

        // The form leaves out field.fit, which the config marks as required.
        ReviewForm missing = form(productId, orderItemId);
        BeanPropertyBindingResult errors = new BeanPropertyBindingResult(missing, "form");
        reviewFormService.validatedAddForm(missing, errors);
        // The missing field is reported as a global error whose code is the error type's string,
        // not as a field error.
        assertEquals(ReviewErrorType.REQUIRED_FIELD_IS_MISSING.getType(), errors.getGlobalError().getCode());
        // createReview on the same form fails with the general create error type instead of the
        // missing-field one.
        assertTrue(assertThrows(ReviewException.class, () -> shop.request(() -> reviewFormService.createReview(missing, customer)))
                .getErrorType().equals(ReviewErrorType.ERROR_DURING_REVIEW_CREATE));
        // The failed create leaves the missing field's key on the form itself.
        assertTrue(missing.getFieldErrors().containsKey("field.fit"));

        // A second customer who never ordered this item.
        Customer stranger = shop.customer();
        ReviewForm notBought = form(productId, orderItemId).addField("field.fit", "4");
        assertEquals(ReviewErrorType.INVALID_ORDER_ITEM, assertThrows(ReviewException.class,
                () -> shop.request(() -> reviewFormService.createReview(notBought, stranger))).getErrorType());

        // the refused forms left nothing behind: the buyer's complete form is the product's only review
        shop.request(() -> reviewFormService.createReview(form(productId, orderItemId).addField("field.fit", "4"), customer));
        // Neither refused attempt stored a review, so the total count is 1 after the one good
        // create.
        assertEquals(1, reviewFormService.findReviewSummaryDTO(productId).getTotalReviewCount());
    }

    /** A complete form that leaves an optional field blank is created. */
    @Test
    void aReviewWithABlankOptionalFieldIsCreated() throws Exception {
        Customer customer = shop.customer();
        Sku sku = reviewedSku(true);
        Long productId = sku.getProduct().getId();
        // The note field is present with an empty value; it is optional, so the create succeeds.
        ReviewForm form = form(productId, deliveredItem(customer, sku)[0]).addField("field.fit", "4").addField("field.note", "");
        Long reviewId = shop.request(() -> reviewFormService.createReview(form, customer).getId());

        // A blank optional field does not stop the review from being approved on creation.
        assertEquals(ReviewStatusType.APPROVED, reviewService.findReviewById(reviewId).getReviewStatusType());
        assertEquals(1, reviewFormService.findReviewSummaryDTO(productId).getTotalReviewCount());
    }

    /** A sku whose product asks, in its review config, a required 1-5 rate named "fit". */
    private Sku reviewedSku() {
        return reviewedSku(false);
    }

    /** As {@link #reviewedSku()}, its config asking also, if so told, an optional text named "note". */
    private Sku reviewedSku(boolean withNote) {
        // The caller receives this same sku instance; its product is reloaded and saved with the
        // config attached below.
        Sku sku = shop.skuInStock("20.00", 5);
        shop.inTransaction(() -> {
            ReviewConfig config = em.create(ReviewConfig.class);
            config.setName(ShopFixture.unique("review-config"));
            ReviewField field = em.create(ReviewField.class);
            field.setAlias("fit");
            field.setName("Fit");
            field.setRequired(true);
            field.setSimpleRate(true);
            // Together with setSimpleRate(true) this makes the 1-5 scale that the tests' scores of
            // 2 to 4 fall within.
            field.setSimpleRateCount(5);
            field.setPriority(1);
            field.setSubjective(false);
            field.setReviewConfig(config);
            // A mutable copy of List.of is needed here, because the optional note field may be
            // added to this list just below.
            config.setReviewFields(new java.util.ArrayList<>(List.of(field)));
            if (withNote) {
                ReviewField note = em.create(ReviewField.class);
                note.setAlias("note");
                note.setName("Note");
                note.setRequired(false);
                note.setSimpleRate(false);
                note.setPriority(2);
                note.setSubjective(true);
                note.setReviewConfig(config);
                config.getReviewFields().add(note);
            }
            // The saved config is the instance attached to the product, so the product refers to
            // the persisted row.
            config = em.save(config, true);
            // The product is reloaded by id rather than taken from the sku, so the config is set
            // on the instance the catalog service returns.
            Product product = catalogService.findProductById(sku.getProduct().getId());
            product.setReviewConfig(config);
            return catalogService.saveProduct(product);
        });
        return sku;
    }

    /** The order item and fulfillment group ids of a placed order of the sku, its group delivered. */
    private Long[] deliveredItem(Customer customer, Sku sku) throws Exception {
        // One unit of the sku, paid by credit card; only the id of the placed order is carried
        // into the request.
        Order order = shop.placeOrder(shop.cartWith(customer, 1, sku), PaymentType.CREDIT_CARD).getOrder();
        return shop.request(() -> {
            Order placed = orderService.findOrderById(order.getId());
            // The first group and the first item are used; the cart holds this one sku.
            Long fgId = placed.getFulfillmentGroups().get(0).getId();
            // DELIVERY only; the main test later completes this same group with COMPLETE.
            fulfillmentService.performFulfillmentProcess(fgId, FulfillmentWorkflowType.DELIVERY);
            return new Long[] { placed.getOrderItems().get(0).getId(), fgId };
        });
    }

    /**
     * Returns the reward ids queued for the customer, read with a JPQL query on the queue entity
     * by its class name, and an empty list when nothing is queued.
     */
    private List<Long> queuedRewards(Customer customer) throws Exception {
        return shop.request(() -> em.createQuery("select q.rewardId from " + RewardQueueImpl.class.getName()
                + " q where q.customer.id = :customer", Long.class).setParameter("customer", customer.getId()).getResultList());
    }

    /** A credit reward, given by a template that answers approved reviews, each time. */
    private Reward reviewReward() {
        // Builds the reward and its template inside one transaction and returns the saved reward,
        // whose id the main test compares with the queue.
        return shop.inTransaction(() -> {
            Reward reward = em.create(Reward.class);
            reward.setName(ShopFixture.unique("review-reward"));
            reward.setAlias(reward.getName());
            reward.setMarketingMessage(reward.getName());
            reward.setRewardType(RewardType.ASSIGN_CREDIT);
            reward.setCreditType(CreditType.CUSTOMER_CREDIT);
            // A credit of 100 of customer credit.
            reward.setCreditAmount(new Money(new BigDecimal("100")));
            reward = em.save(reward, true);
            RewardTemplate template = em.create(RewardTemplate.class);
            template.setName(reward.getName());
            template.setAlias(reward.getName());
            template.setRewardTemplateType(RewardTemplateType.REVIEW_SUBMITTED);
            // ALWAYS, together with a repeatable xref, lets the template give its reward on every
            // approved review, not only once per customer.
            template.setRewardTemplateRepeatableType(RewardTemplateRepeatableType.ALWAYS);
            // The window runs from a day before to a day after now, so the template is open
            // whenever the test runs.
            template.setAvailableAt(LocalDateTime.now().minusDays(1));
            template.setAvailableUntil(LocalDateTime.now().plusDays(1));
            RewardTemplateRewardXref xref = em.create(RewardTemplateRewardXref.class);
            xref.setRewardTemplate(template);
            xref.setReward(reward);
            xref.setRepeatable(true);
            // The xref is added to the template's own collection, so saving the template with true
            // also stores the link to the reward.
            template.getRewardTemplateRewardXrefs().add(xref);
            em.save(template, true);
            return reward;
        });
    }

    /**
     * Every review form starts from the same title, content and overall score of 5; callers add
     * the review fields with addField.
     */
    private static ReviewForm form(Long productId, Long orderItemId) {
        return new ReviewForm().withProductId(productId).withOrderItemId(orderItemId).withTitle("Fits well")
                .withContent("As described").withRateScore(5d);
    }

    /**
     * Keeps the list order, so comparing the result with List.of checks both which reviews are
     * listed and in what order.
     */
    private static List<Long> reviewIds(List<io.lanrara.core.review.dto.ReviewDTO> reviews) {
        return reviews.stream().map(io.lanrara.core.review.dto.ReviewDTO::getId).collect(Collectors.toList());
    }
}
