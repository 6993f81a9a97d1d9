// Stand-in for the framework's workflow: written from how this code calls it.
package org.dalnovan.common.workflow;

import java.util.List;

/**
 * A context that collects messages its activities leave for the caller.
 */
public interface ActivityMessages {

    List<ActivityMessageDTO> getActivityMessages();

    void setActivityMessages(List<ActivityMessageDTO> activityMessages);
}
