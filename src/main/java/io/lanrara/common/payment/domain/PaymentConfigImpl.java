/*
 * Maps one payment gateway configuration to a row of T_PAYMENT_CONFIG through JPA, with plain
 * accessors behind the PaymentConfig interface. The alias column is required and unique, so an
 * alias picks at most one row. The gateway type is stored as its type string, which is how the
 * service compares it.
 */
package io.lanrara.common.payment.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * JPA entity for a payment gateway configuration.
 */
@Entity
@Table(name = "T_PAYMENT_CONFIG")
@Description(name = "결제 설정", comment = "결제 게이트웨이 별 설정")
public class PaymentConfigImpl implements PaymentConfig {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "PaymentConfig", columnName = "PAYMENT_CONFIG_ID")
    protected Long id;

    /**
     * Unique and not null at the column level, so a second row with the same alias is rejected by
     * the database on write.
     */
    @Column(name = "ALIAS", nullable = false, unique = true)
    @Description(name = "별칭", comment = "결제 요청 시 설정을 고르는 별칭")
    protected String alias;

    @Column(name = "NAME")
    protected String name;

    @Column(name = "GATEWAY_TYPE", nullable = false)
    @Description(name = "게이트웨이 유형", comment = "PaymentGatewayType 의 type")
    protected String gatewayType;

    /**
     * Lower values rank first when the service lists configurations; null is allowed and sorts
     * after every set priority.
     */
    @Column(name = "PRIORITY")
    protected Integer priority;

    /**
     * New instances start active. The service also treats a stored null as active, so only false
     * excludes a row.
     */
    @Column(name = "ACTIVE")
    protected Boolean active = true;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getGatewayType() {
        return gatewayType;
    }

    @Override
    public void setGatewayType(String gatewayType) {
        this.gatewayType = gatewayType;
    }

    @Override
    public Integer getPriority() {
        return priority;
    }

    @Override
    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    @Override
    public Boolean getActive() {
        return active;
    }

    @Override
    public void setActive(Boolean active) {
        this.active = active;
    }
}
