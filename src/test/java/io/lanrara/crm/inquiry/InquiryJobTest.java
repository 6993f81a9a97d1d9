/*
 * Runs inquiries through their life and through their refusals using the inquiry form service.
 * Before each call whose result depends on who acts, asCustomer or asAdmin replaces the thread's
 * request context. Shared helpers build the inputs. form fills the common fields, detail adds the
 * inquiry id, and search asks for an inquiry with its details. assertRefused expects an
 * InquiryException with a given error type. Each test creates its own inquiry type with a unique
 * name, and clearRequest unbinds the request context after each test.
 */
package io.lanrara.crm.inquiry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.LanraraApplication;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.domain.type.AuditUserType;
import io.lanrara.common.web.response.Paging;
import io.lanrara.crm.inquiry.domain.InquiryTypeItem;
import io.lanrara.crm.inquiry.service.InquiryFormService;
import io.lanrara.crm.inquiry.service.dto.InquiryDTO;
import io.lanrara.crm.inquiry.service.dto.InquiryDetailDTO;
import io.lanrara.crm.inquiry.service.dto.InquiryForm;
import io.lanrara.crm.inquiry.service.dto.InquiryListDTO;
import io.lanrara.crm.inquiry.service.dto.InquiryRatingForm;
import io.lanrara.crm.inquiry.service.dto.InquirySearchForm;
import io.lanrara.crm.inquiry.service.dto.OrderInquiryDTO;
import io.lanrara.crm.inquiry.service.dto.OrderInquiryForm;
import io.lanrara.crm.inquiry.service.dto.ProductInquiryDTO;
import io.lanrara.crm.inquiry.service.dto.ProductInquiryForm;
import io.lanrara.crm.inquiry.service.dto.ProductInquirySearchForm;
import io.lanrara.crm.inquiry.service.exception.InquiryException;
import io.lanrara.crm.inquiry.service.type.InquiryErrorType;
import io.lanrara.crm.inquiry.service.type.InquiryType;
import io.lanrara.support.ShopFixture;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.profile.core.domain.Customer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Product and order inquiries through rcmInquiryFormService and its product and order
 * handlers, with their ticket numbers, answers, confirmation, closing, list and DTO; the
 * refusals these rest on.
 */
@SpringBootTest(classes = LanraraApplication.class)
class InquiryJobTest {

    @Resource(name = "rcmInquiryFormService")
    private InquiryFormService inquiryFormService;

    @Resource(name = "platformEntityManager")
    private PlatformEntityManager em;

    @Resource
    private ShopFixture shop;

    @AfterEach
    void clearRequest() {
        // This removes the customer or admin context that the last asCustomer or asAdmin call left
        // on the thread.
        BroadleafRequestContext.setBroadleafRequestContext(null);
    }

    /**
     * A product inquiry and an order inquiry are created with ticket numbers; the order one
     * is modified; the product one is answered by an admin, confirmed by the customer, given a
     * further question that is removed again, and closed with a rating; the customer's list, the
     * product list and the DTO show them.
     */
    @Test
    void inquiriesGoThroughTheirLife() throws Exception {
        // Two different customers take part. The product inquiry is asked by a fresh customer, and
        // the order inquiry by the buyer of a placed order. The list checks later rely on this
        // split.
        Customer customer = shop.customer();
        Sku sku = shop.skuInStock("12.00", 3);
        Order order = shop.placedOrder();
        Customer buyer = order.getCustomer();
        InquiryTypeItem type = typeItem();
        asCustomer();

        ProductInquiryForm productForm = form(new ProductInquiryForm(), customer, type, "Is it waterproof?");
        // The product form carries both the product id and the sku id of the stocked sku.
        productForm.setProductId(sku.getProduct().getId());
        productForm.setSkuId(sku.getId());
        InquiryDTO product = inquiryFormService.createInquiry(productForm);

        OrderInquiryForm orderForm = form(new OrderInquiryForm(), buyer, type, "Where is my parcel?");
        orderForm.setOrderId(order.getId());
        orderForm.setOrderNumber(order.getOrderNumber());
        // The ids of all order lines are collected in order. They are later compared with the
        // DTO's orderItemIds list, which must keep the same order.
        List<Long> itemIds = order.getOrderItems().stream().map(OrderItem::getId).collect(Collectors.toList());
        orderForm.setOrderItemIds(itemIds);
        InquiryDTO orderInquiry = inquiryFormService.createInquiry(orderForm);
        // the created DTO (also the notification's and the event's "inquiry") is the order one
        assertEquals(order.getOrderNumber(), ((OrderInquiryDTO) orderInquiry).getOrderNumber());
        // A ticket number is four upper-case letters followed by 15 to 17 digits, and the two
        // inquiries must get different ones.
        assertTrue(product.getTicketNumber().matches("[A-Z]{4}\\d{15,17}"), product.getTicketNumber());
        assertNotEquals(product.getTicketNumber(), orderInquiry.getTicketNumber());
        assertEquals("Is it waterproof?", product.getInquiryDetails().get(0).getContent());

        // Setting the inquiry id on the same order form makes modifyInquiry change that inquiry.
        // The new email shows on the returned DTO, and the new content shows on a fresh read.
        orderForm.setInquiryId(orderInquiry.getId());
        orderForm.setContent("Where is my parcel now?");
        orderForm.setEmailAddress("changed@example.com");
        InquiryDTO modified = inquiryFormService.modifyInquiry(orderForm);
        assertEquals("changed@example.com", modified.getEmailAddress());
        OrderInquiryDTO orderDto = (OrderInquiryDTO) inquiryFormService.getInquiryDTO(search(orderInquiry, buyer));
        assertEquals("Where is my parcel now?", orderDto.getInquiryDetails().get(0).getContent());
        assertEquals(order.getOrderNumber(), orderDto.getOrderNumber());
        assertEquals(itemIds, orderDto.getOrderItemIds());

        // The answer is added under an admin context, and the returned detail reports
        // createdByCustomer as false.
        asAdmin();
        InquiryDetailDTO answer = inquiryFormService.addInquiryDetail(detail(product, customer, type, "Yes, it is."));
        assertFalse(answer.isCreatedByCustomer());
        asCustomer();
        // The customer confirms the product inquiry. Later reads show the admin's answer as
        // confirmed.
        inquiryFormService.confirmInquiryDetail(product.getId(), customer.getId(), AuditUserType.CUSTOMER);
        InquiryDetailDTO question = inquiryFormService.addInquiryDetail(detail(product, customer, type, "Also in rain?"));
        // The customer's own follow-up question is still unconfirmed, so removing it succeeds
        // here. In the refusal test, the same removal is refused once the admin has confirmed.
        inquiryFormService.removeInquiryDetail(product.getId(), question.getId(), null, search(product, customer));
        // The inquiry is closed with a 4.5 rating and a comment. Both the finished flag and the
        // score are read back below.
        inquiryFormService.closeInquiry(new InquiryRatingForm(product.getId(), customer, 4.5, "helpful"));

        // details page backwards from the newest: one a page, then the one before the answer
        ProductInquiryDTO shown = (ProductInquiryDTO) inquiryFormService.getInquiryDTO(search(product, customer).withDetailSize(1));
        assertEquals(sku.getProduct().getId(), shown.getProductId());
        assertTrue(shown.getFinished());
        assertEquals(4.5, shown.getRateScore());
        List<InquiryDetailDTO> details = shown.getInquiryDetails();
        // The follow-up question was removed, so with one detail a page the newest remaining
        // detail is the admin's answer, and it is confirmed.
        assertEquals(1, details.size());
        assertTrue(details.get(0).getId().equals(answer.getId()) && details.get(0).isConfirmed());
        // Passing the answer's id as the last detail id returns the page before it. That page
        // holds only the original question.
        assertEquals(List.of("Is it waterproof?"), inquiryFormService.getInquiryDTO(search(product, customer).withDetailSize(1)
                .withLastDetailId(answer.getId())).getInquiryDetails().stream().map(InquiryDetailDTO::getContent).collect(Collectors.toList()));

        // Searching with no inquiry types for the first customer returns only the product inquiry,
        // because the order inquiry belongs to the buyer.
        InquiryListDTO mine = inquiryFormService.getList(new InquirySearchForm((InquiryType[]) null, customer, new Paging(1, 10)));
        assertEquals(List.of(product.getId()), ids(mine));
        // listed product and order inquiries show their state and contact as the common ones do
        assertTrue(mine.getInquiries().get(0).getFinished());
        // Filtering on ORDER for the buyer returns the order inquiry, with the email set by the
        // modification.
        InquiryListDTO orders = inquiryFormService.getList(new InquirySearchForm(new InquiryType[]{InquiryType.ORDER}, buyer, new Paging(1, 10)));
        assertEquals(List.of(orderInquiry.getId()), ids(orders));
        assertEquals("changed@example.com", orders.getInquiries().get(0).getEmailAddress());
        // The product search has no customer and finds the inquiry through the product id alone.
        InquiryListDTO byProduct = inquiryFormService.getList(new ProductInquirySearchForm(sku.getProduct().getId(), null, new Paging(1, 10)));
        assertEquals(List.of(product.getId()), ids(byProduct));
    }

    /**
     * The refusals: no content, an inquiry type that doesn't exist, a product inquiry without its
     * product, a detail from another customer, removing a detail the admin already read or the
     * admin's answer, and modifying an answered or a closed inquiry.
     */
    @Test
    void inquiriesAreRefused() throws Exception {
        Customer customer = shop.customer();
        InquiryTypeItem type = typeItem();
        asCustomer();
        // Content made only of a blank counts as missing.
        assertRefused(InquiryErrorType.CONTENT_IS_REQUIRED,
                () -> inquiryFormService.createInquiry(form(new InquiryForm(), customer, type, " ")));
        InquiryForm unknownType = form(new InquiryForm(), customer, type, "hello");
        // The id -1 is used as an inquiry type id that has no stored type.
        unknownType.setInquiryTypeId(-1L);
        assertRefused(InquiryErrorType.INQUIRY_TYPE_NOT_FOUND, () -> inquiryFormService.createInquiry(unknownType));
        // A product form with no product id set is refused.
        assertRefused(InquiryErrorType.NO_TARGET_PRODUCT,
                () -> inquiryFormService.createInquiry(form(new ProductInquiryForm(), customer, type, "which?")));

        InquiryDTO answered = inquiryFormService.createInquiry(form(new InquiryForm(), customer, type, "first"));
        // shop.customer() makes another customer, who may not add a detail to the first customer's
        // inquiry.
        assertRefused(InquiryErrorType.WRONG_CUSTOMER,
                () -> inquiryFormService.addInquiryDetail(detail(answered, shop.customer(), type, "not mine")));
        InquiryDetailDTO question = inquiryFormService.addInquiryDetail(detail(answered, customer, type, "second"));
        // The confirmation is made as ADMIN with no customer id while the customer context is
        // still bound. After it, removing the customer's question is refused as already confirmed.
        inquiryFormService.confirmInquiryDetail(answered.getId(), null, AuditUserType.ADMIN);
        assertRefused(InquiryErrorType.ALREADY_CONFIRMED, () -> inquiryFormService.removeInquiryDetail(
                answered.getId(), question.getId(), null, search(answered, customer)));
        asAdmin();
        // Under the admin context the answer is the admin's. The customer may then neither remove
        // it nor modify the answered inquiry.
        InquiryDetailDTO answer = inquiryFormService.addInquiryDetail(detail(answered, customer, type, "answer"));
        asCustomer();
        assertRefused(InquiryErrorType.INVALID_REQUEST, () -> inquiryFormService.removeInquiryDetail(
                answered.getId(), answer.getId(), null, search(answered, customer)));
        assertRefused(InquiryErrorType.INQUIRY_ALREADY_REPLIED,
                () -> inquiryFormService.modifyInquiry(detail(answered, customer, type, "changed")));

        // A separate inquiry is closed with a rating of 5.0 and no comment, and any later
        // modification of it is refused.
        InquiryDTO closed = inquiryFormService.createInquiry(form(new InquiryForm(), customer, type, "to close"));
        inquiryFormService.closeInquiry(new InquiryRatingForm(closed.getId(), customer, 5.0, null));
        assertRefused(InquiryErrorType.INQUIRY_ALREADY_FINISHED,
                () -> inquiryFormService.modifyInquiry(detail(closed, customer, type, "changed")));
    }

    /**
     * Saves a new inquiry type in its own transaction, under a unique display name, so tests never
     * share a type.
     */
    private InquiryTypeItem typeItem() {
        return shop.inTransaction(() -> {
            InquiryTypeItem item = em.create(InquiryTypeItem.class);
            item.setDisplayName(ShopFixture.unique("inquiry-type"));
            return em.save(item, true);
        });
    }

    /**
     * Returns the same instance it was given, so subtype-specific setters can still be called on
     * the result.
     */
    private static <F extends InquiryForm> F form(F form, Customer customer, InquiryTypeItem type, String content) {
        form.setCustomer(customer);
        form.setInquiryTypeId(type.getId());
        form.setTitle("Question");
        form.setContent(content);
        form.setEmailAddress(customer.getEmailAddress());
        return form;
    }

    /**
     * Adds the target inquiry's id to a plain form. The form serves both addInquiryDetail and
     * modifyInquiry.
     */
    private static InquiryForm detail(InquiryDTO inquiry, Customer customer, InquiryTypeItem type, String content) {
        InquiryForm form = form(new InquiryForm(), customer, type, content);
        form.setInquiryId(inquiry.getId());
        return form;
    }

    private static InquirySearchForm search(InquiryDTO inquiry, Customer customer) {
        // This looks up one inquiry by id for the customer, with details included and up to 10 of
        // them. Callers can narrow it further with withDetailSize or withLastDetailId.
        return new InquirySearchForm(null, customer, inquiry.getId(), null).withIncludeDetails(true).withDetailSize(10);
    }

    private static List<Long> ids(InquiryListDTO list) {
        return list.getInquiries().stream().map(InquiryDTO::getId).collect(Collectors.toList());
    }

    private static void assertRefused(InquiryErrorType type, Executable call) {
        // The check fails if the call completes or throws some other exception. Otherwise it
        // compares the thrown error type.
        assertEquals(type, assertThrows(InquiryException.class, call).getErrorType());
    }

    private static void asCustomer() {
        request(false);
    }

    private static void asAdmin() {
        request(true);
    }

    /**
     * Each call binds a fresh context with a mock request and the admin flag, replacing whatever
     * context was bound to the thread.
     */
    private static void request(boolean admin) {
        BroadleafRequestContext context = new BroadleafRequestContext();
        context.setRequest(new MockHttpServletRequest());
        context.setAdmin(admin);
        BroadleafRequestContext.setBroadleafRequestContext(context);
    }
}
