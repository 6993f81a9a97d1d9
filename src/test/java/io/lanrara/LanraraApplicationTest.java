/*
 * Starts the full application context and checks that it holds a bean named rcmTransactionManager.
 */
package io.lanrara;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;

/**
 * The application boots on H2 with every bean wired.
 */
@SpringBootTest(classes = LanraraApplication.class)
class LanraraApplicationTest {

    @Autowired
    private ApplicationContext context;

    @Test
    void startsWithItsTransactionManager() {
        // getBean throws when the name is unknown, so the lookup itself fails the test before the
        // null check is reached.
        assertNotNull(context.getBean("rcmTransactionManager"));
    }
}
