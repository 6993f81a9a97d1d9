/*
 * Changes a review's status and then informs other parts of the system. processApprove validates
 * the request, saves the review, recalculates its summary and hands over to processApproveReward.
 * That method assembles a ReviewApproveDTO with the customer's and product's review counts and
 * whether the ordered item is already completed. callExternalService then always raises the
 * reward-template event. For approved or rejected reviews it also raises a webhook and, where a
 * matching template exists, sends a customer notification.
 */
package io.lanrara.core.review.service;

import io.lanrara.common.notification.service.ReservedNotificationHelper;
import io.lanrara.common.notification.service.type.NotificationTemplateType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.common.web.response.SearchCondition;
import io.lanrara.common.web.response.SearchField;
import io.lanrara.core.order.service.OrderManagementService;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.dto.ReviewApproveDTO;
import io.lanrara.core.review.dto.ReviewDTO;
import io.lanrara.core.review.service.exception.ReviewException;
import io.lanrara.core.review.service.type.ReviewErrorType;
import io.lanrara.core.review.service.type.ReviewStatusType;
import io.lanrara.core.review.service.type.ReviewType;
import io.lanrara.core.webhook.event.WebhookCoreEvent;
import io.lanrara.core.webhook.event.type.ReviewEndpointType;
import io.lanrara.crm.rewardtemplate.service.RewardTemplateEvent;
import io.lanrara.profile.core.service.dto.CustomerDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.profile.core.domain.Customer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmReviewApproveService")
public class ReviewApproveServiceImpl implements ReviewApproveService {

    private static final Logger log = LoggerFactory.getLogger(ReviewApproveServiceImpl.class);

    @Resource(name = "rcmReviewService")
    protected ReviewService reviewService;

    @Resource(name = "rcmReviewCacheService")
    protected ReviewCacheService reviewCacheService;

    @Resource(name = "rcmOrderManagementService")
    protected OrderManagementService orderManagementService;

    /**
     * The save and recalculation run inside the rcmTransactionManager transaction; because
     * sendReservedNotifications catches its own exceptions, a failed notification does not roll
     * them back.
     */
    @Override
    @Transactional("rcmTransactionManager")
    public Review processApprove(Review review, ReviewStatusType status, ReviewType reviewType, boolean removePreAddedRewardQueue) throws ReviewException {
        if(review == null) {
            throw new ReviewException(ReviewErrorType.REVIEW_NOT_FOUND);
        }

        if(review != null) {
            // Asking for the status the review already has is rejected, so a repeated call does
            // not save again or raise the events a second time.
            if(EnumTypeUtil.equals(review.getReviewStatusType(), status)) {
                throw new ReviewException(ReviewErrorType.STATUSES_ARE_EQUAL);
            }
            // The review type is replaced only when approving and a type is given; a rejection
            // keeps the current type.
            if(status.equals(ReviewStatusType.APPROVED) && reviewType != null) {
                review.setReviewType(reviewType);
            }
            review.setReviewStatusType(status);
            // The instance returned by save replaces the argument and is what the summary
            // calculation, the events and the return value use.
            review = reviewService.save(review, false);

            reviewService.calculate(review.getReviewSummary());

            // createdNow is false and the status has just been set, so callExternalService never
            // picks the created webhook on this path.
            processApproveReward(review, false, removePreAddedRewardQueue);
        }

        return review;
    }

    protected void processApproveReward(Review review, boolean createdNow, boolean removePreAddedRewardQueue) {
        ReviewApproveDTO dto =
                createReviewApproveDTO(review)
                        .withRewardImmediately(inspectRewardImmediately(review.getOrderItem() == null ? null : review.getOrderItem().getId()))
                        .withRemovePreAddedRewardQueue(removePreAddedRewardQueue);

        callExternalService(review, createdNow, dto, review.getCustomer());
    }

    protected void callExternalService(Review review, boolean createdNow, ReviewApproveDTO dto, Customer customer) {
        // Raised before the endpoint is chosen and for every status, so reward listeners receive
        // rejections too, with the status carried in the DTO.
        RewardTemplateEvent.reviewApproved(review.getCustomer(), dto).raise();

        ReviewEndpointType endpointType = null;
        // Approved maps to REVIEW_APPROVED and rejected to REVIEW_REJECTED; any other status sends
        // nothing, and REVIEW_CREATED is chosen only when the status is null and createdNow is
        // true.
        if(review.getReviewStatusType() != null) {
            ReviewStatusType status = review.getReviewStatusType();
            if(EnumTypeUtil.equals(status, ReviewStatusType.APPROVED)) {
                endpointType = ReviewEndpointType.REVIEW_APPROVED;
            } else if(EnumTypeUtil.equals(status, ReviewStatusType.REJECTED)) {
                endpointType = ReviewEndpointType.REVIEW_REJECTED;
            }
        } else if(createdNow) {
            endpointType = ReviewEndpointType.REVIEW_CREATED;
        }

        if(endpointType != null) {
            WebhookCoreEvent.event(endpointType, dto)
                    .addAttribute("customer", customer)
                    .raise();

            // The template is found by the endpoint's type string; an endpoint with no template of
            // that name still gets the webhook but no notification.
            NotificationTemplateType notificationTemplateType = EnumTypeUtil.getEnumType(NotificationTemplateType.class, endpointType.getType());
            if(notificationTemplateType != null) {
                sendReservedNotifications(notificationTemplateType, customer, review.getId());
            }
        }
    }

    protected void sendReservedNotifications(NotificationTemplateType notificationTemplateType, Customer customer, Long reviewId) {
        // Every exception, including a failed cast of the transformed customer, is logged and
        // swallowed so a notification problem does not fail the status change.
        try {
            ReviewDTO reviewDTO = reviewCacheService.findReviewById(reviewId);
            CustomerDTO dto = (CustomerDTO) customer.transform();
            Map<String, Object> vars = new HashMap<>();
            vars.put("customer", dto);
            vars.put("review", reviewDTO);

            ReservedNotificationHelper.sendToCustomer(notificationTemplateType, dto, null, vars);
        } catch (Exception e) {
            log.error(ExceptionUtil.printException(e));
        }
    }

    protected ReviewApproveDTO createReviewApproveDTO(Review review) {
        Customer customer = review.getCustomer();
        // The customer must be non-null here because its id is read directly; the order item id
        // stays null when the review has none.
        ReviewApproveDTO dto =
                new ReviewApproveDTO(review.getId(), customer.getId(),
                        review.getOrderItem() == null ? null : review.getOrderItem().getId(),
                        review.getReviewType(), review.getReviewStatusType(),
                        review.getRateScore(), review.getAfterReview());
        // Counts are read after the save in processApprove, so they include this review. They
        // count approved reviews only, though the customer's total counts every status for her list.
        SearchField approved = new SearchField();
        approved.setName("reviewStatusType");
        approved.setValues(new String[] {ReviewStatusType.APPROVED.getType()});
        Integer accumulatedReviewCount = reviewService.getReviewTotalCountByCustomer(customer,
                new Paging().withSearchCondition(new SearchCondition().addSearchField(approved)));
        Map<String, Integer> typedReviewCounts = reviewService.getTypedReviewTotalCountByCustomer(customer);
        Integer productReviewCount = reviewService.getReviewTotalCountByProductId(review.getProductId(), null);
        dto
                .withAccumulatedReviewCount(accumulatedReviewCount)
                .withProductReviewCount(productReviewCount)
                .withTypedReviewCounts(typedReviewCounts);

        return dto;
    }

    private boolean inspectRewardImmediately(Long orderItemId) {
        // Without an order item there is nothing to inspect, so the order service is not called.
        if(orderItemId == null) {
            return false;
        }
        List<FulfillmentGroupItemDetailType> types = orderManagementService.getFulfillmentGroupItemDetailTypes(orderItemId);
        // A single COMPLETED entry among the item's detail types is enough to reward immediately.
        if(types.contains(FulfillmentGroupItemDetailType.COMPLETED)) {
            return true;
        }
        return false;
    }
}
