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

    /** Asks the processor to run no further activities. */
    boolean stopProcess();

    boolean isStopped();

    Class<?> getTargetEntityClass();

    void setTargetEntityClass(Class<?> targetEntityClass);

    Long getTargetEntityId();

    void setTargetEntityId(Long targetEntityId);

    List<Long> getAdditionalTargetEntityIds();

    void setAdditionalTargetEntityIds(List<Long> additionalTargetEntityIds);

    String getPreviousStatus();

    void setPreviousStatus(String previousStatus);

    String getResultStatus();

    void setResultStatus(String resultStatus);
}
