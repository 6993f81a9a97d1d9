/*
 * Keeps a process-wide cache of registered reward templates keyed by event type and alias, filled
 * from the rcmRewardTemplateService bean. Every lookup, and the application-ready event at
 * startup, first compares the cached version string with the service's latest one and reloads the
 * whole cache when they differ; a key still missing after that is fetched on its own and stored.
 * All reads and writes happen while holding the map's monitor, so a reload and a per-key fill
 * never interleave.
 */
package io.lanrara.crm.rewardtemplate.service;

import io.lanrara.crm.rewardtemplate.service.dto.RewardTemplateDTO;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateRegisterType;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.util.ApplicationContextHolder;
import org.dalnovan.common.util.EfficientLRUMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

@Component
public class RewardTemplateEventHolder implements ApplicationListener<ApplicationReadyEvent>{

    private static final Logger log = LoggerFactory.getLogger(RewardTemplateEventHolder.class);
    private static final Map<RewardTemplateRegisterType, List<RewardTemplateDTO>> CACHED_TEMPLATES = new EfficientLRUMap<>(300);
    /**
     * Version the current cache contents were loaded for; refresh overwrites it before reloading.
     */
    private static String CACHED_VERSION = "";

    @Override
    public void onApplicationEvent(ApplicationReadyEvent applicationReadyEvent) {
        synchronized(CACHED_TEMPLATES) {
            refresh();
        }
    }

    public static List<RewardTemplateDTO> getCachedRewardTemplateRegisterType(RewardTemplateType rewardTemplateType, String alias) {
        // Each lookup costs at least one getLatestVersion call on the service, even when the key
        // is already cached.
        synchronized(CACHED_TEMPLATES) {
            refresh();
            RewardTemplateRegisterType type = new RewardTemplateRegisterType(rewardTemplateType, alias);

            if (CACHED_TEMPLATES.containsKey(type)) {
                return CACHED_TEMPLATES.get(type);
            }

            List<RewardTemplateDTO> templates = getRewardTemplateService().getRegisteredRewardTemplates(rewardTemplateType, alias);
            // Whatever the service returns, an empty list included, is stored, so repeat lookups
            // for this key skip the service until a version change clears the cache.
            CACHED_TEMPLATES.put(type, templates);
            return templates;
        }
    }

    /**
     * Must be called while holding the CACHED_TEMPLATES lock. The old entries are cleared and the
     * fresh ones are added with putAll.
     */
    private static void refresh() {
        if(!isLatestVersion()) {
            RewardTemplateService rewardTemplateService = getRewardTemplateService();
            if(rewardTemplateService != null) {
                CACHED_VERSION = getRewardTemplateService().getLatestVersion();
                Map<RewardTemplateRegisterType, List<RewardTemplateDTO>> templates =  rewardTemplateService.getAllRegisteredRewardTemplates();
                CACHED_TEMPLATES.clear();
                CACHED_TEMPLATES.putAll(templates);
            }
        }
    }

    public static RewardTemplateService getRewardTemplateService() {
        // Resolved from the application context on every call rather than held in a field.
        return (RewardTemplateService) ApplicationContextHolder.getApplicationContext().getBean("rcmRewardTemplateService");
    }

    private static boolean isLatestVersion() {
        return StringUtils.equals(CACHED_VERSION, getRewardTemplateService().getLatestVersion());
    }
}
