/*
 * Creates reward queue entries and grants them. addQueue saves an entry and, if the context asks
 * for it, grants it at once. processReward checks limits, runs the extension handlers for
 * pre-processing, processing and post-processing, writes a history row, and marks the entry
 * rewarded when it succeeds or when a limit is exceeded. The batch service calls
 * getTargetRewardQueueIds, getTargetRewardQueues, processReward and setRewarded in that order.
 */
package io.lanrara.crm.reward.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.crm.reward.dao.RewardQueueDao;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.domain.RewardQueue;
import io.lanrara.crm.reward.service.dto.RewardQueueContext;
import io.lanrara.crm.reward.service.dto.RewardResultDTO;
import io.lanrara.crm.reward.service.exception.RewardErrorType;
import io.lanrara.crm.reward.service.exception.RewardException;
import io.lanrara.crm.reward.service.extension.RewardQueueServiceExtensionManager;
import io.lanrara.crm.reward.service.type.RewardDerivedType;

import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmRewardQueueService")
public class RewardQueueServiceImpl implements RewardQueueService {

	private static final Logger log = LoggerFactory.getLogger(RewardQueueServiceImpl.class);

	@Resource(name = "rcmRewardQueueDao")
	protected RewardQueueDao rewardBatchDao;

	@Resource(name = "rcmRewardService")
	protected RewardService rewardService;

	@Resource(name = "rcmRewardHistoryService")
	protected RewardHistoryService rewardHistoryService;

	@Resource(name = "rcmRewardQueueServiceExtensionManager")
	protected RewardQueueServiceExtensionManager extensionManager;

	/**
	 * Adds a reward queue entry, processing it right away when the context asks for it.
	 *
	 * @param customer          the customer
	 * @param rewardDerivedType the reward derived type
	 * @param context           the queue context
	 * @return the saved reward queue
	 */
	@Override
	@Transactional("rcmTransactionManager")
	public RewardQueue addQueue(Customer customer, RewardDerivedType rewardDerivedType, RewardQueueContext context) {
		RewardQueue queue = this.rewardBatchDao.create();
		// This value is unboxed by the if below, so the context must supply a non-null value.
		Boolean immediately = context.getImmediately();
		queue.setRewardId(context.getRewardId());
		queue.setRewardDerivedType(rewardDerivedType);
		queue.setMarketingMessage(context.getMarketingMessage());
		queue.setCustomer(customer);
		// Every entry starts unrewarded: an immediate one is processed at once, a deferred one
		// by the reward batch once its schedule date has passed.
		queue.setRewarded(false);
		queue.setRewardType(context.getRewardType());
		queue.setRewardSourceAlias(context.getRewardSourceAlias());
		queue.setCreditAmount(context.getCreditAmount());
		queue.setCreditType(context.getCreditType());
		queue.setScheduleDate(context.getScheduleDate());
		queue.setAvailableAt(context.getAvailableAt());
		queue.setAvailableUntil(context.getAvailableUntil());
		// The entry is saved before it is processed, and the instance returned by save is the one
		// used from here on.
		queue = this.rewardBatchDao.save(queue, false);
		if (immediately) {
			processReward(queue, false);
		}
		return queue;
	}

	@Override
	public List<RewardQueue> getTargetRewardQueues(List<Long> queueIds) {
		return this.rewardBatchDao.getTargetRewardQueues(queueIds);
	}

	@Override
	@Transactional("rcmTransactionManager")
	public void setRewarded(List<Long> targetRewardQueues) {
		this.rewardBatchDao.setRewarded(targetRewardQueues);
	}

	@Override
	public List<Long> getTargetRewardQueueIds(Integer maxCount) {
		return rewardBatchDao.getTargetRewardQueueIds();
	}

	@Override
	@Transactional("rcmTransactionManager")
	public void processReward(RewardQueue queue, boolean flush) {
		Long rewardId = queue.getRewardId();
		// The reward is loaded fresh by id on every call.
		Reward reward = rewardService.findRewardById(rewardId);
		Customer customer = queue.getCustomer();
		boolean success = false;
		RewardResultDTO result = null;
		try {
			// A reached limit throws a RewardException, which the catch below handles.
			rewardHistoryService.validateRewardCount(reward, customer);
			// 전처리
			ExtensionResultHolder<RewardResultDTO> erh = new ExtensionResultHolder<>();
			ExtensionResultStatusType status = this.extensionManager.getProxy().preProcessReward(queue, erh);
			// Pre-processing aborts only when some handler took the call and left a throwable,
			// which is then wrapped.
			if (!status.equals(ExtensionResultStatusType.NOT_HANDLED) && erh.getThrowable() != null) {
				throw new RewardException(erh.getThrowable());
			}
			// 본처리
			erh = new ExtensionResultHolder<>();
			status = this.extensionManager.getProxy().processReward(queue, erh);
			// If no handler took the call, no reward was granted. A handled call with no result
			// fails with NO_REWARD_RESULT.
			if (status.equals(ExtensionResultStatusType.NOT_HANDLED)) {
				throw new RewardException(RewardErrorType.NO_REWARD);
			}
			result = erh.getResult();
			if (result == null) {
				throw new RewardException(RewardErrorType.NO_REWARD_RESULT);
			}
			// Success is set before post-processing, so a failure there is only logged and the
			// grant still counts.
			success = true;
			try {
				// 후처리
				status = this.extensionManager.getProxy().postProcessReward(queue, erh);
			} catch (Exception e) {
				ErrorDTO error = new ErrorDTO(e);
				log.warn(error.toString());
			}
		} catch (RewardException e) {
			// An exceeded limit counts as success, so the entry is marked rewarded and is not
			// granted again. Other reward errors leave it unrewarded.
			if (e.getErrorType().isExceeded()) {
				success = true;
			}
			result = RewardResultDTO.error(reward.getId(), customer.getId(), new ErrorDTO(e));
		} finally {
			// History is written on every path, with the error result when the grant failed.
			rewardHistoryService.saveRewardHistory(reward, customer, result);
		}
		// flush comes from the caller: in the batch it is true only for the last entry of a page.
		if (success) {
			queue.setRewarded(true);
			this.rewardBatchDao.save(queue, flush);
		}
	}

}
