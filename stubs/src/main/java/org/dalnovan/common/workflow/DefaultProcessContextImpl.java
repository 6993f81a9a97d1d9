// Stand-in for the framework's workflow: written from how this code calls it.
package org.dalnovan.common.workflow;

import java.util.ArrayList;
import java.util.List;

/**
 * The plain context: holds the seed, the stop flag, the tracked target and the activity messages.
 */
public class DefaultProcessContextImpl<T> implements ProcessContext<T>, ActivityMessages {

    protected T seedData;
    protected boolean stopped = false;
    protected Class<?> targetEntityClass;
    protected Long targetEntityId;
    protected List<Long> additionalTargetEntityIds = new ArrayList<>();
    protected String previousStatus;
    protected String resultStatus;
    protected List<ActivityMessageDTO> activityMessages = new ArrayList<>();

    @Override
    public T getSeedData() {
        return seedData;
    }

    @Override
    public void setSeedData(T seedData) {
        this.seedData = seedData;
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    @Override
    public void setTargetEntityClass(Class<?> targetEntityClass) {
        this.targetEntityClass = targetEntityClass;
    }

    @Override
    public void setTargetEntityId(Long targetEntityId) {
        this.targetEntityId = targetEntityId;
    }

    @Override
    public void setAdditionalTargetEntityIds(List<Long> additionalTargetEntityIds) {
        this.additionalTargetEntityIds = additionalTargetEntityIds;
    }

    @Override
    public String getPreviousStatus() {
        return previousStatus;
    }

    @Override
    public void setPreviousStatus(String previousStatus) {
        this.previousStatus = previousStatus;
    }

    @Override
    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    @Override
    public List<ActivityMessageDTO> getActivityMessages() {
        return activityMessages;
    }

    @Override
    public void setActivityMessages(List<ActivityMessageDTO> activityMessages) {
        this.activityMessages = activityMessages;
    }
}
