/*
 * Starts the Spring Boot application, scanning components and JPA entities in both listed package
 * trees. It adds a JPA transaction manager under its own bean name and logs one line once the
 * context is ready.
 */
package io.lanrara;

import javax.persistence.EntityManagerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.annotation.Bean;
import org.springframework.context.event.EventListener;
import org.springframework.orm.jpa.JpaTransactionManager;

/**
 * The start of the service core: boots the product ({@code io.lanrara}) and the framework
 * ({@code org.dalnovan}) beans and entities on the configured datasource.
 */
@SpringBootApplication(scanBasePackages = {"io.lanrara", "org.dalnovan"})
@EntityScan(basePackages = {"io.lanrara", "org.dalnovan"})
public class LanraraApplication {

    private static final Logger LOG = LoggerFactory.getLogger(LanraraApplication.class);

    public static void main(String[] args) {
        SpringApplication.run(LanraraApplication.class, args);
    }

    // Registered under the name rcmTransactionManager so transactional code can pick it by that
    // qualifier; it runs JPA transactions on the injected EntityManagerFactory.
    @Bean("rcmTransactionManager")
    public JpaTransactionManager rcmTransactionManager(EntityManagerFactory entityManagerFactory) {
        return new JpaTransactionManager(entityManagerFactory);
    }

    // Runs on ApplicationReadyEvent, after the context is refreshed and the runners have finished,
    // so the log line marks a fully started service rather than one still starting up.
    @EventListener(ApplicationReadyEvent.class)
    public void started() {
        LOG.info("Lanrara service core started");
    }
}
