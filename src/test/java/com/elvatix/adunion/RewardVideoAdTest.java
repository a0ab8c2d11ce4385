/*
 * Drives RewardVideoAd and AdUnionSdk under Robolectric. Each test initialises the SDK through the
 * synchronous init helper, builds an ad for POS_ID, idles the main looper so posted callbacks run,
 * and then compares the ordered event names that Events recorded. The tests force failures by
 * overwriting codeIds in the PositionConfig that AdUnionSdk.getPositionConfig returns. The ads
 * built afterwards must see those changes.
 */
package com.elvatix.adunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.elvatix.adunion.core.model.PositionConfig;
import com.elvatix.adunion.listener.InitListener;
import com.elvatix.adunion.listener.VideoAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs AD1–AD3 on the ad-platform stand-ins, with the positions shipped in res/raw. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdTest {

    private static final String APP_ID = "YOUR_AD_APP_ID";
    private static final String POS_ID = "YOUR_VIDEO_AD_ID";

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Records the events in order, and whether any came off the main thread. */
    static class Events implements VideoAdListener {
        final List<String> names = new ArrayList<>();
        /**
         * This is sticky: add ORs into it, so one event off the main looper keeps it true for the
         * rest of the test.
         */
        boolean offMain;

        private void add(String name) {
            // On a plain thread with no looper, myLooper() is null, and that also counts as off
            // main.
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            names.add(name);
        }

        public void onVideoAdFailed(String errorMsg) { add("failed " + errorMsg); }
        public void onVideoAdShow() { add("show"); }
        public void onVideoAdLoaded() { add("loaded"); }
        public void onVideoAdClosed() { add("closed"); }
        public void onVideoAdComplete() { add("complete"); }
        public void onVideoAdClicked() { add("clicked"); }
    }

    /**
     * Returns whatever the listener set before AdUnionSdk.init returned: "ok" on success, the
     * failure message otherwise, and null if no callback ran synchronously. The one-element array
     * lets the anonymous listener write a local.
     */
    private String init(String appId) {
        final String[] result = new String[1];
        AdUnionSdk.init(activity, appId, true, new InitListener() {
            @Override
            public void onSucceed() {
                result[0] = "ok";
            }

            @Override
            public void onFailed(String msg) {
                result[0] = msg;
            }
        });
        return result[0];
    }

    // AD1
    @Test
    public void initKnowsTheAppIdOfTheSettings() {
        // A rejected id is reported through onFailed, and a later init with APP_ID still succeeds,
        // so the failed call leaves nothing that blocks a retry.
        assertEquals("unknown ad app id: other", init("other"));
        assertEquals("ok", init(APP_ID));
    }

    // AD2: GDT, Mintegral and Pangle in turn; an unknown code id falls back to the next entry, and after
    // maxFailCount failures the load fails.
    @Test
    public void loadFallsBackAcrossPlatformsUntilMaxFailCount() {
        init(APP_ID);
        PositionConfig config = AdUnionSdk.getPositionConfig(POS_ID);
        // Runs one round more than there are entries. With three entries, round 0 loads from entry
        // 0, which is then broken; round 1 falls back to entry 1, round 2 to entry 2, and round 3
        // has no valid entry left and fails.
        for (int i = 0; i <= config.platforms.size(); i++) {
            Events events = new Events();
            RewardVideoAd ad = new RewardVideoAd(activity, POS_ID, events);
            // Idling runs the callbacks posted to the main looper before the recorded events are
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (i < config.platforms.size()) {
                assertEquals(Arrays.asList("loaded"), events.names);
                assertTrue(ad.isReady());
                // The entry that just loaded is broken only after the check, which pushes the next
                // round's ad one entry further down the list.
                config.platforms.get(i).codeId = "unknown";
            } else {
                // Exactly one failed event is expected, not one per entry tried, so the fallbacks
                // along the way are never reported to the listener.
                assertEquals(Arrays.asList("failed Reward Video: [40006] unknown codeId unknown"), events.names);
                assertFalse(ad.isReady());
            }
        }
    }

    // AD3: shown from the game script's thread; the events reach the app on the main thread, and the
    // platform loads the next video after the close.
    @Test
    public void showRelaysEventsOnTheMainThread() throws Exception {
        init(APP_ID);
        Events events = new Events();
        final RewardVideoAd ad = new RewardVideoAd(activity, POS_ID, events);
        // show runs on another thread that is joined before the looper is idled, so every event it
        // triggers has to be posted to the main looper for offMain to stay false.
        Thread script = new Thread(new Runnable() {
            @Override
            public void run() {
                ad.show();
            }
        });
        script.start();
        script.join();
        shadowOf(Looper.getMainLooper()).idle();

        // The second loaded event comes from the reload after the close, which is also why isReady
        // is still true.
        assertEquals(Arrays.asList("loaded", "show", "complete", "closed", "loaded"), events.names);
        assertFalse(events.offMain);
        assertTrue(ad.isReady());
    }

    // AD3 on Pangle: a reward that the platform's server rejects is not reported complete
    @Test
    public void rejectedRewardIsNotComplete() {
        init(APP_ID);
        PositionConfig config = AdUnionSdk.getPositionConfig(POS_ID);
        // Breaking entries 0 and 1 makes the load fall back to entry 2, so the TTRewardVideoAd
        // flag below applies to this ad.
        config.platforms.get(0).codeId = "unknown";
        config.platforms.get(1).codeId = "unknown";
        Events events = new Events();
        RewardVideoAd ad = new RewardVideoAd(activity, POS_ID, events);
        // rejectRewards is static, so finally resets it and it cannot leak into other tests.
        // Because the flag is cleared before the looper is idled, the rejection has to take effect
        // during show itself.
        TTRewardVideoAd.rejectRewards = true;
        try {
            ad.show();
        } finally {
            TTRewardVideoAd.rejectRewards = false;
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Only complete is missing; show, closed and the reload after the close still happen.
        assertEquals(Arrays.asList("loaded", "show", "closed", "loaded"), events.names);
    }
}
