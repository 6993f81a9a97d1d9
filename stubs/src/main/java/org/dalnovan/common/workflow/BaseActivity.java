// Stand-in for the framework's workflow: written from how this code calls it.
package org.dalnovan.common.workflow;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;

import java.util.HashMap;
import java.util.Map;

import org.dalnovan.common.workflow.state.RollbackHandler;
import org.springframework.beans.factory.BeanNameAware;

/**
 * Base of the activities: keeps the bean name, the rollback handler the registration gave it and
 * the states it hands to that handler.
 */
public abstract class BaseActivity<T extends ProcessContext<?>> implements Activity<T>, BeanNameAware {

    protected String beanName;
    protected RollbackHandler rollbackHandler;
    protected String rollbackRegion;
    protected Map<String, ActivityState> stateConfigurations = new HashMap<>();
    protected boolean automaticallyRegisterRollbackHandler = false;

    @Override
    public void setBeanName(String beanName) {
        this.beanName = beanName;
    }

    @Override
    public String getBeanName() {
        return beanName;
    }

    @Override
    public RollbackHandler getRollbackHandler() {
        return rollbackHandler;
    }

    @Override
    public void setRollbackHandler(RollbackHandler rollbackHandler) {
        this.rollbackHandler = rollbackHandler;
    }

    @Override
    public String getRollbackRegion() {
        return rollbackRegion == null ? beanName : rollbackRegion;
    }

    public void setRollbackRegion(String rollbackRegion) {
        this.rollbackRegion = rollbackRegion;
    }

    @Override
    public Map<String, ActivityState> getStateConfigurations() {
        return stateConfigurations;
    }

    public void setStateConfigurations(Map<String, ActivityState> stateConfigurations) {
        this.stateConfigurations = stateConfigurations;
    }

    @Override
    public boolean getAutomaticallyRegisterRollbackHandler() {
        return automaticallyRegisterRollbackHandler;
    }

    public void setAutomaticallyRegisterRollbackHandler(boolean automaticallyRegisterRollbackHandler) {
        this.automaticallyRegisterRollbackHandler = automaticallyRegisterRollbackHandler;
    }
}
