package io.lanrara;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.common.workflow.Activity;
import io.lanrara.core.workflow.checkout.CompleteOrderActivity;
import io.lanrara.core.workflow.checkout.VerifyCheckoutRequestActivity;

import java.util.List;

import org.dalnovan.common.workflow.Processor;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;

/**
 * J1: the application boots on H2 with every bean wired: the processors hold the activities that
 * register themselves, in priority order, on the context factory of their seed.
 */
@SpringBootTest(classes = LanraraApplication.class)
class LanraraApplicationTest {

    @Autowired
    private ApplicationContext context;

    @Test
    void startsWithItsProcessorsWired() {
        assertNotNull(context.getBean("rcmTransactionManager"));
        Processor checkout = context.getBean("checkout", Processor.class);
        assertNotNull(checkout.getProcessContextFactory());
        List<? extends Activity> activities = checkout.getActivities();
        int verify = indexOf(activities, VerifyCheckoutRequestActivity.class);
        int complete = indexOf(activities, CompleteOrderActivity.class);
        assertTrue(verify >= 0 && complete > verify, "checkout runs verify before complete");
    }

    private static int indexOf(List<? extends Activity> activities, Class<?> type) {
        for (int i = 0; i < activities.size(); i++) {
            if (type.isInstance(activities.get(i))) {
                return i;
            }
        }
        return -1;
    }
}
