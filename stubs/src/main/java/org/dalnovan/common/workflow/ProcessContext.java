// Stand-in for the framework's workflow: written from how this code calls it.
package org.dalnovan.common.workflow;

import java.util.List;

/**
 * The state a processor hands from activity to activity: the seed and what the run tracks about
 * its target entity.
 */
public interface ProcessContext<T> {

    T getSeedData();

    void setSeedData(T seedData);

    boolean isStopped();

    void setTargetEntityClass(Class<?> targetEntityClass);

    void setTargetEntityId(Long targetEntityId);

    void setAdditionalTargetEntityIds(List<Long> additionalTargetEntityIds);

    String getPreviousStatus();

    void setPreviousStatus(String previousStatus);

    void setResultStatus(String resultStatus);
}
