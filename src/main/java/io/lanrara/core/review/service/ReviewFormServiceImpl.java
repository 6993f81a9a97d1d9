/*
 * Handles the customer side of reviews: it builds an edit form from a cached review, runs the form
 * validators, creates and edits reviews with their field values and photo assets, and assembles
 * the list, comment, summary and reviewable-order views. Creating and modifying a review share
 * addReviewFieldValue and addReviewAsset, which read the form's field map and asset URLs and write
 * them onto the Review before it is saved; modifying also runs addRemovedReviewAsset. Reads for
 * display go through the cache service, and writes go through the review service. The list methods
 * count first, initialise the paging with that total, and only then fetch the page.
 */
package io.lanrara.core.review.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.service.dto.OrderItemDTO;
import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.domain.ReviewAsset;
import io.lanrara.core.review.domain.ReviewComment;
import io.lanrara.core.review.domain.ReviewConfig;
import io.lanrara.core.review.domain.ReviewField;
import io.lanrara.core.review.domain.ReviewFieldValue;
import io.lanrara.core.review.domain.ReviewSummary;
import io.lanrara.core.review.dto.ReviewCommentDTO;
import io.lanrara.core.review.dto.ReviewCommentListDTO;
import io.lanrara.core.review.dto.ReviewConfigDTO;
import io.lanrara.core.review.dto.ReviewDTO;
import io.lanrara.core.review.dto.ReviewFieldDTO;
import io.lanrara.core.review.dto.ReviewFieldOptionDTO;
import io.lanrara.core.review.dto.ReviewFieldValueDTO;
import io.lanrara.core.review.dto.ReviewSummaryDTO;
import io.lanrara.core.review.service.dto.ReviewAddAuthDTO;
import io.lanrara.core.review.service.dto.ReviewForm;
import io.lanrara.core.review.service.dto.ReviewListDTO;
import io.lanrara.core.review.service.dto.ReviewTargetDTO;
import io.lanrara.core.review.service.exception.ReviewException;
import io.lanrara.core.review.service.type.ReviewErrorType;
import io.lanrara.core.review.service.type.ReviewRecommendType;
import io.lanrara.core.review.service.type.ReviewStatusType;
import io.lanrara.core.review.service.type.ReviewType;
import io.lanrara.core.review.service.validator.ReviewFormValidator;
import io.lanrara.profile.core.service.CustomerUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.SkuAccessor;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.validation.BindingResult;

/**
 * Holds no request state beyond the injected collaborators and one configuration flag, so one
 * instance serves all callers.
 */
@Service("rcmReviewFormService")
public class ReviewFormServiceImpl implements ReviewFormService {

    private static final Logger log = LoggerFactory.getLogger(ReviewFormServiceImpl.class);

    @Resource(name = "rcmReviewService")
    protected ReviewService reviewService;

    @Resource(name = "rcmReviewCacheService")
    protected ReviewCacheService reviewCacheService;

    @Resource(name = "rcmReviewApproveService")
    protected ReviewApproveService reviewApproveService;

    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;


    /**
     * Defaults to true when the property is absent; when true, a newly created TEXT review is
     * approved right after its first save instead of staying PENDING.
     */
    @Value("${platform.config.core.review.text.approve.auto:true}")
    protected boolean textReviewApproveAutomatically;

    /**
     * Every ReviewFormValidator bean is injected, and validatedAddForm runs all of them in list
     * order.
     */
    @Autowired
    protected List<ReviewFormValidator> validators;

    /**
     * 리뷰 수정 폼 생성
     *
     * @param reviewId
     * @return
     * @throws ReviewException
     */
    @Override
    public ReviewForm generateAddForm(Long reviewId) throws ReviewException {
        // The review is read from the cache as a DTO, so the form reflects the cached view of the
        // review, and its config is looked up by the DTO's config id.
        ReviewDTO review = reviewCacheService.findReviewById(reviewId);
        if (review == null) throw new ReviewException(ReviewErrorType.REVIEW_NOT_FOUND);
        ReviewConfigDTO config = reviewCacheService.findReviewConfigById(review.getReviewConfigId());
        ReviewForm form = new ReviewForm();
        form.withReviewId(reviewId)
                .withConfig(config)
                .withContent(review.getContents())
                .withTitle(review.getTitle())
                .withAssetUrls(review.getAssetUrls())
                .withOrderItemId(review.getOrderItemId())
                .withProductId(review.getProductId())
                .withRateScore(review.getRateScore())
                .withTags(StringUtil.mergeWithSplitCode(",", review.getTags())
                );
        // Each stored field value is put into the form under its field name with its display
        // value, so the edit form reopens with the earlier answers; a review without fields leaves
        // the form's field map as it was.
        if (CollectionUtils.isNotEmpty(review.getFields())) {
            for (ReviewFieldValueDTO value : review.getFields()) {
                form.addField(value.getFieldName(), value.getDisplayValue());
            }
        }
        return form;
    }

    /**
     * 리뷰 폼 검증
     *
     * @param reviewForm
     * @param result
     * @return
     */
    @Override
    public ReviewForm validatedAddForm(ReviewForm reviewForm, BindingResult result) {
        // All validators write into the same BindingResult, so errors from earlier validators are
        // kept and later validators still run; a null validator list means no checks. The same
        // form instance is returned.
        for (ReviewFormValidator validator : CollectionUtils.emptyIfNull(validators)) {
            validator.validate(reviewForm, result);
        }
        return reviewForm;
    }

    /**
     * 리뷰 수정
     *
     * @param form
     * @param customer
     * @return
     * @throws ReviewException
     */
    @Override
    public Review modifyReview(ReviewForm form, Customer customer) throws ReviewException {

        // The checks run in this order: anonymous caller, missing review, different owner, then a
        // review marked unmodifiable, and each throws its own ReviewErrorType.
        if (customer.isAnonymous()) throw new ReviewException(ReviewErrorType.CUSTOMER_IS_ANONYMOUS);

        Review review = reviewService.findReviewById(form.getReviewId());

        if (review == null) throw new ReviewException(ReviewErrorType.REVIEW_NOT_FOUND);

        // Ownership relies on Customer.equals between the stored review's customer and the caller.
        if (!review.getCustomer().equals(customer)) throw new ReviewException(ReviewErrorType.NOT_OWNED_CUSTOMER);

        if (review.isUnmodifiable()) throw new ReviewException(ReviewErrorType.REVIEW_IS_UNMODIFIABLE);

        // Update Review
        review.setTitle(form.getTitle());
        review.setContent(form.getContent());
        review.setTags(form.getTags());
        review.setRateScore(form.getRateScore());
        // Any edit sends the review back to PENDING, whatever status it had. Field values are
        // checked next, so a missing or bad field throws a ReviewException before any asset is
        // created or deleted.
        review.setReviewStatusType(ReviewStatusType.PENDING);

        // set Field Values
        addReviewFieldValue(form, review);

        // Set new assets
        addReviewAsset(form, review);

        // remove removed assets
        addRemovedReviewAsset(form, review);

        // The false flag skips the cache refresh on save, unlike creation, which passes true. The
        // summary is recalculated, as on approval, so it no longer counts the review as approved.
        review = reviewService.save(review, false);
        reviewService.calculate(review.getReviewSummary());
        return review;
    }

    /**
     * 리뷰 작성
     *
     * @param form
     * @param customer
     * @return
     * @throws ReviewException
     */
    @Override
    public Review createReview(ReviewForm form, Customer customer) throws ReviewException {

        // Same anonymous check as in modifyReview, done before the cache lookup so an anonymous
        // customer never reaches the auth query.
        if (customer.isAnonymous()) throw new ReviewException(ReviewErrorType.CUSTOMER_IS_ANONYMOUS);

        // The auth DTO carries the order item that may be reviewed, whether writing is still
        // allowed, and an afterReview value that is copied onto the form.
        ReviewAddAuthDTO auth = reviewCacheService.getReviewAddAuthDTO(customer, form.getProductId(), form.getOrderItemId());

        // A null auth and an auth without an order item id both count as an ineligible order item;
        // an auth that exists but is not writable gives ALREADY_WRITE instead.
        if (auth == null || auth.getOrderItemId() == null) throw new ReviewException(ReviewErrorType.INVALID_ORDER_ITEM);

        if (!auth.getWritable()) {
            throw new ReviewException(ReviewErrorType.ALREADY_WRITE);
        }

        form.setAfterReview(auth.getAfterReview());

        // Any exception from here on, including a ReviewException from the field checks, leaves as
        // ERROR_DURING_REVIEW_CREATE. Field errors already added to the form stay on it.
        try {
            OrderItem orderItem = orderItemService.readOrderItemById(form.getOrderItemId());
            Product product = orderItemService.getValidProductFromOrderItem(orderItem);
            Sku sku = orderItemService.getValidSkuFromOrderItem(orderItem);
            // The order item is cast to SkuAccessor to read the option text of the purchased SKU;
            // if the cast fails, the catch turns it into the creation error.
            String skuOptionValue = ((SkuAccessor) orderItem).getSkuOptionValue();

            // ReviewSummary 가 비어 있으면 생성해야 한다..
            ReviewSummary reviewSummary = reviewService.findReviewSummary(product.getId());

            // The summary is created and saved before the review is built, so the new review
            // references a summary that has already been saved.
            if (reviewSummary == null) {
                reviewSummary = reviewService.createReviewSummary(product);
                reviewService.saveReviewSummary(reviewSummary);
            }

            // Config
            ReviewConfig reviewConfig = product.getReviewConfig();

            // review 생성
            Review review = reviewService.createReview();
            review.setCustomer(customer);
            review.setOrderItem(orderItem);
            review.setProductId(product.getId());
            review.setSkuId(sku.getId());
            review.setSkuOptionValue(skuOptionValue);
            review.setTitle(form.getTitle());
            review.setContent(form.getContent());
            review.setTags(form.getTags());
            review.setRateScore(form.getRateScore());
            // The config comes from the product, not from the form; addReviewFieldValue uses it to
            // decide which form fields to read, and without a config no field values are set.
            review.setReviewConfig(reviewConfig);
            review.setReviewSummary(reviewSummary);
            // For example, a form with one asset URL gives PHOTO, and an empty or null URL list
            // gives TEXT; addReviewAsset also sets PHOTO when it adds assets. Every new review
            // starts PENDING with a NORMAL recommendation.
            review.setReviewType(CollectionUtils.isNotEmpty(form.getAssetUrls()) ? ReviewType.PHOTO : ReviewType.TEXT);
            review.setReviewStatusType(ReviewStatusType.PENDING);
            review.setReviewRecommendType(ReviewRecommendType.NORMAL);

            // set Field Values
            addReviewFieldValue(form, review);

            // Set Assets
            addReviewAsset(form, review);

            // The review is saved with the cache refresh before any approval, so processApprove
            // receives the saved review.
            review = reviewService.save(review, true);

            // If Text Review approve automatically
            if (textReviewApproveAutomatically && review.getReviewType().equals(ReviewType.TEXT)) {
                // Only TEXT reviews are approved here, so a PHOTO review stays PENDING; the review
                // returned by processApprove replaces the saved one.
                review = reviewApproveService.processApprove(review, ReviewStatusType.APPROVED, ReviewType.TEXT, false);
            }

            return review;
        } catch (Exception e) {
            throw new ReviewException(ReviewErrorType.ERROR_DURING_REVIEW_CREATE);
        }
    }

    /**
     * 리뷰 작성 권한 체크
     *
     * @param customer
     * @param orderItem
     * @throws ReviewException
     */
    @Override
    public void validateOrderItem(Customer customer, OrderItem orderItem) throws ReviewException {
        // The checks run in order: anonymous customer, missing order item, order belonging to
        // another customer, then the order type.
        if (customer.isAnonymous()) throw new ReviewException(ReviewErrorType.CUSTOMER_IS_ANONYMOUS);

        if (orderItem == null) throw new ReviewException(ReviewErrorType.INVALID_ORDER_ITEM);


        // Ownership is compared by customer id, reached through the item's order.
        if (!orderItem.getOrder().getCustomer().getId().equals(customer.getId())) {
            throw new ReviewException(ReviewErrorType.NOT_OWNED_ORDER_ITEM);
        }

        // The only status rule applied is the order's type, checked in validateOrderStatus.
        validateOrderStatus(orderItem);
    }

    /**
     * 상품별 리뷰 목록
     *
     * @param productId
     * @param paging
     * @return
     */
    @Override
    public ReviewListDTO getProductReviewListDTO(Long productId, Paging paging) {
        // The count is read and passed to paging.init before the page query, so getReviews
        // receives paging that is already sized by the total.
        Integer totalCount = reviewService.getReviewTotalCountByProductId(productId, paging);
        paging.init(totalCount);
        List<Review> reviews = reviewService.getReviews(productId, paging);
        // The customer is passed as null, so the add-review check in getReviewListDTO runs without
        // a customer and its outcome depends on how the cache service handles that.
        return getReviewListDTO(reviews, productId, null, paging);
    }

    /**
     * 고객 리뷰 목록 조회
     *
     * @param customer
     * @param paging
     * @return
     */
    @Override
    public ReviewListDTO getCustomerReviewListDTO(Customer customer, Paging paging) {
        // Same count-then-page order as the product list; here productId is null and the customer
        // is kept for the add-review check.
        Integer totalCount = reviewService.getReviewTotalCountByCustomer(customer, paging);
        paging.init(totalCount);
        List<Review> reviews = reviewService.getReviews(customer, paging);
        return getReviewListDTO(reviews, null, customer, paging);
    }

    /**
     * 고객 리뷰 목록 조회
     *
     * @param customerId
     * @param paging
     * @return
     */
    @Override
    public ReviewListDTO getCustomerReviewListDTO(Long customerId, Paging paging) {
        // Loads the customer by id and hands it to the Customer overload.
        Customer customer = customerService.readCustomerById(customerId);
        return getCustomerReviewListDTO(customer, paging);
    }

    /**
     * 리뷰 작성 가능 주문건 리스트
     *
     * @param customerId
     * @param paging
     * @return
     */
    @Override
    public ReviewTargetDTO getCustomerReviewTargetDTO(Long customerId, Paging paging) {
        Customer customer = customerService.readCustomerById(customerId);
        return getCustomerReviewTargetDTO(customer, paging);

    }

    /**
     * 리뷰 작성 가능 주문건 리스트
     *
     * @param customer
     * @param paging
     * @return
     */
    @Override
    public ReviewTargetDTO getCustomerReviewTargetDTO(Customer customer, Paging paging) {

        // Every item returned here is converted in the helper; paging is not applied to this list
        // and only travels into the result DTO.
        List<OrderItem> orderItems = reviewService.getReviewableOrderItems(customer, null);

        return getCustomerReviewTargetDTO(orderItems, customer, paging);
    }

    /**
     * 리뷰 통계 정보
     *
     * @param productId
     * @return
     */
    @Override
    public ReviewSummaryDTO findReviewSummaryDTO(Long productId) {

        ReviewSummary reviewSummary = reviewService.findReviewSummary(productId);

        ReviewSummaryDTO result;

        // Each null aggregate becomes 0. For example, a summary with a total count of 3 and a null
        // total average gives totalReviewCount 3 and totalAverageRateScore 0.0. Without a summary
        // only productId is set, and the other fields keep the builder's defaults.
        if (reviewSummary != null) {
            result = ReviewSummaryDTO
                    .builder()
                    .productId(productId)
                    .totalAverageRateScore(reviewSummary.getTotalAverageRateScore() != null ? reviewSummary.getTotalAverageRateScore().doubleValue() : 0d)
                    .approvedAverageRateScore(reviewSummary.getApprovedAverageRateScore() != null ? reviewSummary.getApprovedAverageRateScore().doubleValue() : 0d)
                    .totalReviewCount(reviewSummary.getTotalReviewCount() != null ? reviewSummary.getTotalReviewCount().intValue() : 0)
                    .approvedReviewCount(reviewSummary.getApprovedReviewCount() != null ? reviewSummary.getApprovedReviewCount().intValue() : 0)
                    .build();
        } else {
            result = ReviewSummaryDTO.builder().productId(productId).build();
        }

        return result;
    }

    /**
     * 리뷰 댓글 목록 DTO
     *
     * @param customer
     * @param reviewId
     * @param paging
     * @return
     */
    @Override
    public ReviewCommentListDTO getReviewCommentListDTO(Customer customer, Long reviewId, Paging paging) {

        // Fetching the comments also initialises paging with the comment count, so the paging
        // handed to the list DTO already carries the total.
        List<ReviewCommentDTO> comments = getReviewComments(customer, reviewId, paging);

        ReviewCommentListDTO result = new ReviewCommentListDTO(comments, reviewId, paging);

        return result;
    }

    /**
     * 리뷰 코멘트 목록
     *
     * @param loggedInCustomer
     * @param reviewId
     * @param paging
     * @return
     */
    @Override
    public List<ReviewCommentDTO> getReviewComments(Customer loggedInCustomer, Long reviewId, Paging paging) {

        List<ReviewCommentDTO> result = new ArrayList<>();

        // The count and paging.init come before the page query, the same order the review lists
        // use.
        Integer totalCount = reviewService.getCommentCount(reviewId);

        paging.init(totalCount);

        List<ReviewComment> comments = reviewService.getReviewComments(reviewId, paging);

        if (CollectionUtils.isNotEmpty(comments)) {

            for (ReviewComment comment : comments) {
                boolean adminOwned = false;
                String username = null;
                Long customerId = null;
                // A comment not created by a customer is treated as an admin comment and carries
                // no username or customer id.
                if (comment.isCreatedByCustomer()) {
                    Customer customer = comment.getCustomer();
                    customerId = customer.getId();
                    username = customer.getUsername();
                } else {
                    adminOwned = true;
                }
                // reviewOwned is true only when the comment has a customer id equal to the
                // logged-in customer's id. For example, a viewer with id 7 sees true on comments
                // by customer 7 and false on all others; a null viewer or an admin comment always
                // gives false.
                result.add(ReviewCommentDTO
                        .builder()
                        .id(comment.getId())
                        .reviewId(reviewId)
                        .createdAt(comment.getCreatedAt())
                        .username(username)
                        .contents(comment.getContents())
                        .customerId(customerId)
                        .adminOwned(adminOwned)
                        .reviewOwned(customerId != null && loggedInCustomer != null
                                && customerId.equals(loggedInCustomer.getId()))
                        .build());
            }
        }

        return result;
    }

    /**
     * 기본 리뷰 리스트 조회
     *
     * @param reviews
     * @param customer
     * @param paging
     * @return
     */
    protected ReviewListDTO getReviewListDTO(List<Review> reviews, Long productId, Customer customer, Paging paging) {

        // A null list becomes empty. Each review is then reloaded as a DTO from the cache by its
        // id, one lookup per review, keeping the page's order.
        if (reviews == null) reviews = new ArrayList<>();

        List<ReviewDTO> reviewList = new ArrayList<>();

        for (Review review : CollectionUtils.emptyIfNull(reviews)) {
            reviewList.add(reviewCacheService.findReviewById(review.getId()));
        }

        // The customer is null for the product listing, and productId is null for the customer
        // listing.
        ReviewListDTO result = new ReviewListDTO(reviewList, productId, CustomerUtil.transform(customer), paging);

        // check whether the customer may add a review

        try {
            // No order item id is given; if the auth names an order item, the list offers that
            // item for a new review together with afterReview.
            ReviewAddAuthDTO auth = reviewCacheService.getReviewAddAuthDTO(customer, productId, null);
            if (auth != null && auth.getOrderItemId() != null) {
                result.setAfterReview(auth.getAfterReview());
                result.setOrderItemId(auth.getOrderItemId());
                result.setAbleAddReview(true);
            } else {
                result.setAbleAddReview(false);
            }

        } catch (ReviewException e) {
            // A ReviewException here only turns off the add option: it is logged at warn and the
            // list is still returned. Other exception types are not caught.
            ErrorDTO error = new ErrorDTO(e);
            log.warn("#Check Review Auth Error : " + error.getMessage());
            log.warn("#Check Review Auth Error : " + error.getDetailMessage());
            result.setAbleAddReview(false);
        }

        return result;

    }

    /**
     * 고객 리뷰 작성 대상 주문 아이템 리스트
     *
     * @param orderItems
     * @param customer
     * @param paging
     * @return
     */
    protected ReviewTargetDTO getCustomerReviewTargetDTO(List<OrderItem> orderItems, Customer customer, Paging paging) {
        // A null list becomes empty, and each order item is turned into an OrderItemDTO by the
        // order item service, in the given order.
        if (orderItems == null) orderItems = new ArrayList<>();

        List<OrderItemDTO> orderItemList = new ArrayList<>();

        for (OrderItem orderItem : CollectionUtils.emptyIfNull(orderItems)) {

            orderItemList.add(orderItemService.getOrderItemDTO(orderItem));
        }

        return new ReviewTargetDTO(orderItemList, CustomerUtil.transform(customer), paging);
    }

    /**
     * 주문 상태 검증
     *
     * @param orderItem
     * @throws ReviewException
     */
    protected void validateOrderStatus(OrderItem orderItem) throws ReviewException {
        // Only the order's runtime type is checked: any order that is not a CheckoutOrder fails
        // with ORDER_STATUS_MISMATCH.
        Order order = orderItem.getOrder();
        if (!(order instanceof CheckoutOrder)) {
            throw new ReviewException(ReviewErrorType.ORDER_STATUS_MISMATCH);
        }
    }


    /**
     * 별점. 주관식 필드 등을 체크한다.
     *
     * @param review
     * @throws ReviewException
     */
    protected void addReviewFieldValue(ReviewForm form, Review review) throws ReviewException {

        // With no config, or a config without fields, nothing is done and the review's field
        // values are left untouched.
        if (review.getReviewConfig() != null) {

            if (review.getReviewConfig().hasFields()) {

                // Field definitions come from the cached config DTO, while the ReviewField entity
                // is loaded per field from the review service.
                ReviewConfigDTO config = reviewCacheService.findReviewConfigById(review.getReviewConfig().getId());
                List<ReviewFieldValue> values = new ArrayList<>();
                for (ReviewFieldDTO field : CollectionUtils.emptyIfNull(config.getReviewFields())) {
                    // Form keys are "field." followed by the field alias; for example, alias "fit"
                    // is looked up as "field.fit".
                    String fieldName = "field." + field.getAlias();
                    // A field missing from the form is skipped unless it is required, in which
                    // case the error is recorded on the form and REQUIRED_FIELD_IS_MISSING is
                    // thrown.
                    if (form.getFields().containsKey(fieldName)) {

                        String value = (String) form.getFields().get(fieldName);
                        ReviewField reviewField = reviewService.findReviewFieldById(field.getId());
                        ReviewFieldValue reviewFieldValue;
                        // update 일 경우 해당 필드값이 있는 경우
                        if (form.getReviewId() != null) {
                            // On an edit, the stored value for this field is reused so it is
                            // updated in place; a new one is created only when none exists.
                            reviewFieldValue = reviewService.findReviewFieldValue(review, reviewField);
                            if (reviewFieldValue == null) {
                                reviewFieldValue = reviewService.createReviewFieldValue(review, reviewField);
                            }
                        } else {
                            reviewFieldValue = reviewService.createReviewFieldValue(review, reviewField);
                        }

                        // check Missing Field
                        if (StringUtils.isBlank(value)) {
                            // A blank answer to a required field records a form error and throws.
                            // A blank optional answer is skipped and is left out of the list
                            // passed to setReviewFieldValues.
                            if (reviewField.isRequired()) {
                                form.addFieldError(fieldName, ReviewErrorType.REQUIRED_FIELD_IS_MISSING.getTranslatedType());
                                throw new ReviewException(ReviewErrorType.REQUIRED_FIELD_IS_MISSING);
                            }
                            continue;
                        }

                        if (reviewField != null) {
                            try {
                                // The value is parsed first; non-numeric input throws
                                // INPUT_VALUE_IS_NOT_NUMERIC, which the catch below handles.
                                Integer rateScore = getInputRateScore(value);
                                // For option fields, the parsed number must equal the score of a
                                // non-subjective option. For example, with option scores 1, 3 and
                                // 5, input "3" stores rate score 3, while input "4" matches
                                // nothing.
                                if (!field.isSimpleRate()) {
                                    for (ReviewFieldOptionDTO option : CollectionUtils.emptyIfNull(field.getReviewFieldOptions())) {
                                        if (option.isSubjective()) continue;
                                        Integer score = option.getScore();
                                        if (score.equals(rateScore)) {
                                            reviewFieldValue.setRateScore(rateScore);
                                            break;
                                        }
                                    }
                                    // numeric value matched no option
                                    if (reviewFieldValue.getRateScore() == null) {
                                        // When no option matched and the value still has no score,
                                        // a subjective field keeps the raw text, a required field
                                        // throws, and an optional non-subjective field is added
                                        // without a score.
                                        if (field.isSubjective()) {
                                            reviewFieldValue.setSubjective(value);
                                        } else if (field.isRequired()) {
                                            throw new ReviewException(ReviewErrorType.INPUT_VALUE_IS_NOT_NUMERIC);
                                        }
                                    }
                                } else {
                                    // Simple-rate fields cap the number at their rate count: with
                                    // a count of 5, input "7" is stored as 5, and smaller numbers
                                    // are stored as given.
                                    if (field.getSimpleRateCount() < rateScore) {
                                        rateScore = field.getSimpleRateCount();
                                    }
                                    reviewFieldValue.setRateScore(rateScore);
                                }

                            } catch (ReviewException e) {
                                // Non-numeric text is accepted for a subjective field and stored
                                // as its subjective answer; otherwise the error is recorded on the
                                // form under the field name and rethrown. For example, "runs
                                // small" is kept on a subjective field but aborts on a rate-only
                                // field.
                                boolean safeEscape = false;
                                if (e.getErrorType().equals(ReviewErrorType.INPUT_VALUE_IS_NOT_NUMERIC) && field.isSubjective()) {
                                    reviewFieldValue.setSubjective(value);
                                    safeEscape = true;
                                }
                                if (!safeEscape) {
                                    form.addFieldError(fieldName, ReviewErrorType.INPUT_VALUE_IS_NOT_NUMERIC.getTranslatedType());
                                    throw e;
                                }
                            }
                            // Only values that reach this point are collected; together they are
                            // set on the review once the loop ends.
                            values.add(reviewFieldValue);
                        }
                    } else {
                        // check Missing Field
                        if (field.isRequired()) {
                            form.addFieldError(fieldName, ReviewErrorType.REQUIRED_FIELD_IS_MISSING.getTranslatedType());
                            throw new ReviewException(ReviewErrorType.REQUIRED_FIELD_IS_MISSING);
                        }
                    }
                }
                review.setReviewFieldValues(values);
            }
        }
    }

    /**
     * 리뷰 첨부 이미지 세팅
     *
     * @param form
     * @param review
     */
    protected void addReviewAsset(ReviewForm form, Review review) {
        // An empty or null URL list leaves the review's assets and type unchanged.
        if (CollectionUtils.isNotEmpty(form.getAssetUrls())) {
            List<ReviewAsset> assets = new ArrayList<>();
            for (String assetUrl : CollectionUtils.emptyIfNull(form.getAssetUrls())) {
                if (form.getReviewId() != null) {
                    // On an edit, a URL the review already has is skipped, so resubmitting the
                    // same URLs adds no duplicates; on creation every URL makes a new asset.
                    ReviewAsset asset = reviewService.findReviewAsset(review, assetUrl);
                    if (asset != null) continue;
                }
                // For example, a review with two assets that receives two new URLs gives the new
                // assets priorities 2 and 3.
                ReviewAsset asset = reviewService.createReviewAsset(review);
                asset.setUrl(assetUrl);
                // Placed after the review's assets and the ones added before it, in form order.
                asset.setPriority(review.getReviewAssets().size() + assets.size());
                assets.add(asset);
            }

            // New assets are added after the review's own only when something new was added, and
            // the type then becomes PHOTO.
            if (CollectionUtils.isNotEmpty(assets)) {
                assets.addAll(0, review.getReviewAssets());
                review.setReviewAssets(assets);
                review.setReviewType(ReviewType.PHOTO);
            }
        }
    }

    /**
     * remove removed Assets
     *
     * @param form
     * @param review
     */
    protected void addRemovedReviewAsset(ReviewForm form, Review review) {
        if (CollectionUtils.isNotEmpty(form.getRemovedAssetUrls())) {
            for (String assetUrl : CollectionUtils.emptyIfNull(form.getRemovedAssetUrls())) {
                // URLs not found on the review are ignored. The remaining assets keep their
                // priorities and are not renumbered.
                ReviewAsset asset = reviewService.findReviewAsset(review, assetUrl);
                if (asset != null) {
                    // Taken out of the review's list too, or saving the review persists it again.
                    review.getReviewAssets().remove(asset);
                    reviewService.removeReviewAsset(asset);
                }
            }
        }

    }

    /**
     * Parsing goes through NumberUtil.getInteger with fixed arguments, and any exception it
     * throws, whatever its type, becomes INPUT_VALUE_IS_NOT_NUMERIC, so callers deal with a single
     * error type.
     */
    private Integer getInputRateScore(String value) throws ReviewException {
        try {
            Integer rateScore = NumberUtil.getInteger(value, 1, true, true);

            return rateScore;

        } catch (Exception e) {
            throw new ReviewException(ReviewErrorType.INPUT_VALUE_IS_NOT_NUMERIC);

        }
    }
}
