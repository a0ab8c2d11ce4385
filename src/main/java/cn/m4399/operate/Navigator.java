/*
 * Builds a router intent for the game-center app. The to and set calls pick a page name and add
 * key/value pairs to one JSON object, and open puts the page under "router", serializes the object
 * into the "json" extra and starts the activity. Parameters accumulate across calls and are never
 * cleared, so chaining two destinations sends both sets of keys under the last page name. The
 * target package defaults to the game-center app and can be changed before open.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a page of the game-center app by its router intent: the page name and its parameters
 * travel as JSON in the extra "json". With finishSelf the calling activity closes after.
 */
public class Navigator {
    public static final String GAME_CENTER = "com.m4399.gamecenter";
    public static final String ACTION_ROUTER = "com.m4399.gamecenter.action.ROUTER";
    private final JSONObject params = new JSONObject();
    /**
     * Defaults to "home" when no destination is chosen.
     */
    private String page = "home";
    private String targetPackage = GAME_CENTER;
    private boolean finishSelf;

    /**
     * True when an installed app answers the action.
     */
    public static boolean isActionSupported(String action) {
        // Always checks the game-center package, even when setPackage chose another target.
        return ActivityUtils.isActionAvailable(action, GAME_CENTER);
    }

    public static boolean isActionAvailable(String action) { return isActionSupported(action); }

    private Navigator to(String name, Object... keyValues) {
        page = name;
        // Reads pairs; a trailing key without a value is ignored, and each key must be a String or
        // the cast throws.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            put((String) keyValues[i], keyValues[i + 1]);
        }
        return this;
    }

    private void put(String key, Object value) {
        try {
            // In org.json a null value removes the key, so setTitle(null) clears an earlier title;
            // a non-finite number throws, and that is only logged.
            params.put(key, value);
        } catch (JSONException e) {
            Logger.warn(e.toString());
        }
    }

    public Navigator setUrl(String url) {
        put("url", url);
        return this;
    }

    public Navigator setTitle(CharSequence title) {
        put("title", title == null ? null : title.toString());
        return this;
    }

    public Navigator setFinishSelf(boolean finishSelf) {
        this.finishSelf = finishSelf;
        return this;
    }

    public Navigator setPackage(String packageName) {
        targetPackage = packageName;
        return this;
    }

    public Navigator setRootPage() { return to("root"); }
    public Navigator toGameBox() { return to("home"); }
    public Navigator prepare() { return to("home"); }
    public Navigator openHome() { return to("home"); }
    public Navigator toCircle() { return to("circle"); }
    public Navigator toStrategy() { return to("strategy"); }
    public Navigator toDynamic() { return to("dynamic"); }
    public Navigator toWebsite() { return to("website"); }
    public Navigator toCreatorCenter() { return to("creatorCenter"); }
    public Navigator toQa() { return to("qa"); }
    public Navigator toVip() { return to("vip"); }
    /**
     * toGift(12) followed by open gives a json extra holding giftId 12 and router "gift".
     */
    public Navigator toGift(Object giftId) { return to("gift", "giftId", giftId); }
    public Navigator toCoupon(String couponId) { return to("coupon", "couponId", couponId); }
    public Navigator setCouponId(String couponId) { return toCoupon(couponId); }
    public Navigator toRecommend(Object id) { return to("recommend", "id", id); }
    public Navigator setGameId(int gameId) { return to("gameDetail", "gameId", gameId); }
    /**
     * gameId and gameUrl both go under the page gameDetail; setGameId uses the same page with
     * gameId only.
     */
    public Navigator setParams(Object gameId, String gameUrl) { return to("gameDetail", "gameId", gameId, "gameUrl", gameUrl); }
    public Navigator setGameParams(int firstId, int secondId, String extra) { return to("game", "firstId", firstId, "secondId", secondId, "extra", extra); }
    public Navigator toPostDetail(int postId, Object forumId, String extra) { return to("postDetail", "postId", postId, "forumId", forumId, "extra", extra); }
    public Navigator toBoxActivity(int activityId, String url) { return to("activity", "activityId", activityId, "url", url); }
    public Navigator setActivityPage(int activityId, String url) { return toBoxActivity(activityId, url); }
    public Navigator toTool(int toolId, String title, String url) { return to("tool", "toolId", toolId, "title", title, "url", url); }
    public Navigator setTarget(Object targetId, Object param, String extra) { return to("target", "targetId", targetId, "param", param, "extra", extra); }
    public Navigator route(Object targetId, Object param, String extra) { return setTarget(targetId, param, extra); }

    /**
     * Starts the page; false when no app answers.
     */
    public boolean open(Activity activity) {
        Intent intent = new Intent(ACTION_ROUTER).setPackage(targetPackage);
        // Written at open time so it reflects the last page chosen; a second open overwrites it.
        put("router", page);
        intent.putExtra("json", params.toString());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn(e.toString());
            // On failure the activity isn't finished, even when finishSelf is set.
            return false;
        }
        if (finishSelf) {
            activity.finish();
        }
        return true;
    }

    public boolean start(Activity activity) { return open(activity); }
    public boolean navigate(Activity activity) { return open(activity); }
}
