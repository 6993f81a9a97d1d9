/*
 * First activity in returnSubmitProcessor at priority 100, the lowest priority among the submit
 * activities here. It reads the claim request DTO and the claim from the seed data, keeps neither
 * value, and returns the context unchanged.
 */
package io.lanrara.core.workflow.claim.submit;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.workflow.claim.AbstractClaimActivity;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import org.dalnovan.common.workflow.ProcessContext;

@RegisterActivity(
        value = "validateSubmitActivity",
        activities = {
                @RegisterActivity.Activity(
                        processor = "returnSubmitProcessor",
                        priority = 100
                )
        }
)
public class ValidateSubmit extends AbstractClaimActivity {

    @Override
    public ProcessContext<ClaimOperationRequest> execute(ProcessContext<ClaimOperationRequest> context) throws Exception {

        // This chained call throws NullPointerException if getClaimRequest() returns null, which
        // stops the submit run before later activities.
        context.getSeedData().getClaimRequest().getClaimRequestDTO();

        context.getSeedData().getClaim();

        return context;
    }
}
