/*
 * Exposes inquiry data through a variable expression named "inquiry"; its one lookup method passes
 * straight through to the inquiry service.
 */
package io.lanrara.crm.inquiry.service.expression;

import io.lanrara.crm.inquiry.domain.dto.InquiryTypeDTO;
import io.lanrara.crm.inquiry.service.InquiryService;

import javax.annotation.Resource;

import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.springframework.stereotype.Component;

@Component("rcmInquiryVariableExpression")
public class InquiryVariableExpression implements BroadleafVariableExpression {
    private static final String EXPRESSION = "inquiry";

    @Resource(name = "rcmInquiryService")
    protected InquiryService inquiryService;

    @Override
    public String getName() {
        return EXPRESSION;
    }

    /**
     * Returns the inquiry service's registered inquiry type items as it gives them, with no
     * filtering or caching here.
     */
    public InquiryTypeDTO getInquiryTypes() {
        return inquiryService.getRegisteredInquiryTypeItems();
    }
}
