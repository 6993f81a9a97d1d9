/*
 * Grants pending reward queue entries in pages. The ids are fetched once, each page of ids is
 * loaded as entities and every entry is passed to the queue service, and the ids it marked
 * rewarded are collected. One bulk update then marks all of them at the end. A shared idle flag
 * lets only one run proceed, and a call made during a run throws instead of waiting.
 */
package io.lanrara.crm.reward.service;

import io.lanrara.crm.reward.domain.RewardQueue;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("rcmRewardBatchService")
public class RewardBatchServiceImpl implements RewardBatchService {

	@Value("${platform.config.crm.reward.queue.size:20}")
	protected Integer defaultPageSize;

	@Value("${platform.config.crm.reward.queue.max.load.count:1000}")
	protected Integer maxCount;

	@Resource(name = "rcmRewardQueueService")
	protected RewardQueueService rewardQueueService;

	/**
	 * Cleared on entry and set again in the finally block.
	 */
	protected Boolean idle = true;

	@Override
	public void rewardQueues() {
		if (idle) {
			idle = false;
			try {
			// All work for this run is sliced from this one list, so entries queued during the run
			// wait for the next call.
			List<Long> ids = rewardQueueService.getTargetRewardQueueIds(maxCount);
			if (CollectionUtils.isNotEmpty(ids)) {
				Integer totalCount = ids.size();
				int page = 0, pageSize;
				List<Long> targets, succeedList = new ArrayList<>(), failedList = new ArrayList<>();
				while (totalCount > 0) {
					// A page holds defaultPageSize ids, or only the remainder on the last page.
					// For example, 45 ids with size 20 give slices [0,20), [20,40) and [40,45).
					pageSize = defaultPageSize;
					if (totalCount <= pageSize) {
						pageSize = totalCount;
					}
					targets = ids.subList(page * defaultPageSize, page * defaultPageSize + pageSize);
					List<RewardQueue> queues = rewardQueueService.getTargetRewardQueues(targets);
					if (CollectionUtils.isNotEmpty(queues)) {
						int count = 1;
						for (RewardQueue queue : queues) {
							try {
								// Only the last entry of a page is saved with flush, so a page is
								// flushed once.
								rewardQueueService.processReward(queue, count == queues.size());
								// processReward catches a failed reward and marks only a success
								// (or an exceeded limit) rewarded, so only those join the list.
								if (Boolean.TRUE.equals(queue.getRewarded())) {
									succeedList.add(queue.getId());
								}
							} catch (Exception e) {
								// An entry that throws is recorded here and the loop moves on to
								// the next entry.
								failedList.add(queue.getId());
							}
							count++;
						}
					}
					// The count drops even when the page loaded no entities, so the loop always
					// ends.
					totalCount -= targets.size();
					page++;
				}
				// The entries in this list were already saved as rewarded one by one, and this
				// bulk update marks them again.
				rewardQueueService.setRewarded(succeedList);
			}
			} finally {
			// The flag is reset on every path, including when an exception escapes.
			idle = true;
			}
		} else {
			throw new RuntimeException("Process is not idle. Try it next time.");
		}

	}

}
