/*
 * Holds the start-up settings the game hands to the SDK, and the nested Builder writes straight
 * into one GameInfo that build returns. Orientation defaults to portrait and navigation-bar
 * adaptation to on, while the key has no default and stays null until set. Several getters come in
 * pairs that return the same field under two names.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * What the game tells the SDK at start-up: its key, orientation, debug mode and agreement.
 * Built by {@link Builder}.
 */
public class GameInfo {
    private String gameKey;
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private boolean debug;
    private String agreement;
    private boolean navBarAdapt = true;

    public String getGameKey() { return gameKey; }
    public String gameKey() { return gameKey; }
    /** The app id, app key and SDK key are the one key the game was given. */
    public String getAppId() { return gameKey; }
    public String getSdkKey() { return gameKey; }

    public int getOrientation() { return orientation; }
    public int orientation() { return orientation; }

    /**
     * Only the four portrait constants count, so any other value (unspecified, sensor or a
     * landscape one) makes isLandscape true.
     */
    public boolean isPortrait() {
        return orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
    }

    public boolean isLandscape() { return !isPortrait(); }

    public boolean isDebug() { return debug; }

    /** The agreement the game asks to show at start-up; null for the SDK's own. */
    public String getAgreement() { return agreement; }

    /** Whether SDK windows keep clear of the navigation bar. */
    public boolean avoidNavigationBar() { return navBarAdapt; }
    public boolean isNavBarAdapt() { return navBarAdapt; }

    @Override
    public String toString() {
        // Leaves out the agreement and the navigation-bar flag.
        return "GameInfo{gameKey='" + gameKey + "', orientation=" + orientation + ", debug=" + debug + '}';
    }

    public static class Builder {
        /**
         * Kept only for getActivity, because build does not copy it into the GameInfo.
         */
        private final Activity activity;
        private final GameInfo info = new GameInfo();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setGameKey(String gameKey) {
            info.gameKey = gameKey;
            return this;
        }

        public Builder setOrientation(int orientation) {
            info.orientation = orientation;
            return this;
        }

        public Builder setDebug(boolean debug) {
            info.debug = debug;
            return this;
        }

        public Builder setAgreement(String agreement) {
            info.agreement = agreement;
            return this;
        }

        public Builder setNavBarAdapt(boolean adapt) {
            info.navBarAdapt = adapt;
            return this;
        }

        public Activity getActivity() {
            return activity;
        }

        /**
         * Returns the instance the setters filled, not a copy, so a setter called after build
         * still changes the GameInfo already handed out.
         */
        public GameInfo build() {
            return info;
        }
    }
}
