/*
 * Singleton factory that maps a position's platformType to an adapter class name and gets the
 * instance from the base factory, keyed by the position's instance key. Any exception during this
 * is logged and turns into a null return, which callers must check.
 */
package com.elvatix.adunion.reward;

import com.elvatix.adunion.ad.base.BaseAdFactory;
import com.elvatix.adunion.core.model.PlatformPosition;

import adsdk.common.base.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class RewardAdFactory extends BaseAdFactory<RewardAdProvider> {

    private static final String LOG_TAG = "";

    private RewardAdFactory() {
    }

    public static RewardAdFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // platform type -> implementation class name
    private static Map<String, String> adClassMap = new HashMap<>();

    static {
        // Keys are platformType values. An unmapped type passes a null class name to newInstance,
        // and any exception that raises is caught in createAd.
        adClassMap.put("3", MintegralRewardAd.class.getName());
        adClassMap.put("1", GdtRewardAd.class.getName());
        adClassMap.put("5", TouTiaoRewardAd.class.getName());
    }

    public RewardAdProvider createAd(PlatformPosition adInfo) {
        RewardAdProvider ad = null;
        try {
            String adClassName = adClassMap.get(adInfo.platformType);
            ad = newInstance(adInfo.getInstanceKey(), adClassName, RewardAdProvider.class);
            LogUtils.debug(LOG_TAG, "reward video ad instantiate success");
        } catch (Exception e) {
            LogUtils.error(LOG_TAG, "reward video ad instantiate failed," + e.getMessage());
        }
        return ad;
    }

    /**
     * The holder class creates the singleton lazily, on first getInstance, and class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        public static final RewardAdFactory INSTANCE = new RewardAdFactory();
    }
}
