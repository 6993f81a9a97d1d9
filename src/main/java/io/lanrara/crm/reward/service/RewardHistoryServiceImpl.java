/*
 * Enforces reward issue limits by counting stored history rows through the DAO. It throws a
 * RewardException carrying the first limit found to be reached: the periodic limit, then the
 * total, per-day, per-customer and per-customer-per-day limits. It also writes one history row for
 * each grant attempt.
 */
package io.lanrara.crm.reward.service;

import io.lanrara.crm.reward.dao.RewardHistoryDao;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.crm.reward.domain.RewardHistory;
import io.lanrara.crm.reward.service.dto.RewardResultDTO;
import io.lanrara.crm.reward.service.exception.RewardErrorType;
import io.lanrara.crm.reward.service.exception.RewardException;

import java.time.LocalDateTime;

import javax.annotation.Resource;

import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmRewardHistoryService")
public class RewardHistoryServiceImpl implements RewardHistoryService {

	@Resource(name = "rcmRewardHistoryDao")
	protected RewardHistoryDao rewardHistoryDao;

	@Override
	public void validateRewardCount(Reward reward, Customer customer) throws RewardException {
		// A null reward skips every check and returns normally.
		if (reward != null) {

			Boolean available = null;
			Integer count = null, periodicMaxCount = null;
			LocalDateTime previousPeriodStartedAt = null;

			// 마지막 보상 날짜에 따른 횟수 확인
			if (!reward.isRepeatable()) {
				previousPeriodStartedAt = reward.getPreviousPeriodStartedAt();
				if (previousPeriodStartedAt != null) {
					// LocalDateTime.MIN works as a marker: instead of counting within a period, it
					// caps the per-customer limit at 1 further down.
					if (previousPeriodStartedAt.isEqual(LocalDateTime.MIN)) {
						periodicMaxCount = 1;
					} else {
						count = this.getRewardCount(reward, customer, previousPeriodStartedAt, false);
						// Any history since the start of the previous period blocks a reward that
						// is not repeatable.
						available = count <= 0;
						if (!available) {
							throw new RewardException(RewardErrorType.EXCEED_PERIODIC_COUNT);
						}
					}
				}
			}

			// VALIDATE : MAX COUNT
			Integer maxCount = reward.getMaxCount();
			// Total limit counts the rewards given to all customers, as the other limits count
			// succeeded histories only.
			if (maxCount != null && maxCount > 0 && maxCount <= getRewardCount(reward, null, null, false)) {
				throw new RewardException(RewardErrorType.EXCEED_MAX_COUNT);
			}
			// VALIDATE : MAX COUNT PER DAY
			Integer maxCountPerDay = reward.getMaxCountPerDay();
			// A null, zero or negative limit means the check is skipped.
			if (maxCountPerDay != null && maxCountPerDay > 0) {
				if (maxCountPerDay <= getRewardCount(reward, null, null, true)) {
					throw new RewardException(RewardErrorType.EXCEED_MAX_COUNT_PER_DAY);
				}
			}
			// VALIDATE : MAX COUNT PER CUSTOMER
			Integer maxCountPerCustomer = reward.getMaxCountPerCustomer();
			// The periodic cap replaces the configured value. With a configured 5 and the MIN
			// marker, a customer who already has one reward is refused.
			if (periodicMaxCount != null) {
				maxCountPerCustomer = periodicMaxCount;
			}
			if (maxCountPerCustomer != null && maxCountPerCustomer > 0) {
				count = getRewardCount(reward, customer, null, false);
				// The limit is reached once the count equals it. With a limit of 3 and 3 earlier
				// rewards, the fourth is refused.
				if (maxCountPerCustomer <= count) {
					throw new RewardException(RewardErrorType.EXCEED_MAX_COUNT_PER_CUSTOMER);
				}
			}
			// VALIDATE : MAX COUNT PER CUSTOMER PER DAY
			maxCountPerCustomer = reward.getMaxCountPerCustomerPerDay();
			if (maxCountPerCustomer != null && maxCountPerCustomer > 0) {
				if (maxCountPerCustomer <= getRewardCount(reward, customer, null, true)) {
					throw new RewardException(RewardErrorType.EXCEED_MAX_COUNT_PER_CUSTOMER_DAY);
				}
			}
		}
	}

	protected RewardHistory create() {
		return this.rewardHistoryDao.create();
	}

	protected void persist(RewardHistory rewardHistory) {
		rewardHistoryDao.persist(rewardHistory);
	}

	protected Integer getRewardCount(Reward reward, Customer customer, LocalDateTime previousPeriodStartedAt,
			boolean byDay) {
		// The count comes from the DAO. A null result becomes 0, so the callers can compare it
		// without unboxing null.
		Long count = this.rewardHistoryDao.getRewardCount(reward, customer, previousPeriodStartedAt, byDay);
		if (count != null) {
			return count.intValue();
		}
		return 0;
	}

	/**
	 * Save reward history.
	 *
	 * @param reward   the reward
	 * @param customer the customer
	 * @param dto      the reward result
	 */
	@Override
	@Transactional("rcmTransactionManager")
	public void saveRewardHistory(Reward reward, Customer customer, RewardResultDTO dto) {
		// Any exception, including one from a null dto or customer, is caught and printed. A
		// history failure therefore never reaches processReward's finally block.
		try {
			RewardHistory history = this.create();
			history.setReward(reward);
			history.setCustomerId(customer.getId());
			history.setCreditType(reward.getCreditType());
			// Credit type and amount are copied from the reward, not from the result.
			history.setCreditAmount(reward.getCreditAmount());
			history.setCustomerOfferId(dto.getCustomerOfferId());
			history.setCreditTransactionId(dto.getCreditTransactionId());
			history.setOfferCode(dto.getOfferCode());
			// For an error result the row is stored as failed, with the error message as its log.
			if (dto.isError()) {
				history.setSucceed(false);
				history.setLogMessage(dto.getError().getMessage());
			} else {
				history.setSucceed(true);
			}
			this.rewardHistoryDao.persist(history);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
