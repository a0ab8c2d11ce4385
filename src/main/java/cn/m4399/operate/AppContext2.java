/*
 * Keeps the SDK's run-time state in one eager singleton: the configuration fetched from the config
 * server, the current user and server Session, a JSON device description sent with requests, and
 * lazily made helpers. loadConfig fills the config and copies the agreement version, client id and
 * game id into the Session. setUser persists the user in Prefs and notifies observers. loadUser
 * later reads that user back and passes it to the UserLoader installed through setUserLoader.
 * Context and top activity come from AppContext.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import cn.m4399.operate.account.OauthModel;
import cn.m4399.operate.guard.anti.HeartbeatManager;
import cn.m4399.operate.support.network.HttpClient;

import org.json.JSONObject;

import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

/**
 * The SDK at run time: its configuration from the config server, the current user and session,
 * the device description sent with requests, and the activity on top.
 */
public class AppContext2 {
    public static final String sdkName = "m4399OperateSDK";
    public static final String SDK_VERSION = "2.8.0";
    /** The SDK's key as the servers know it. */
    public static final String appKey = "operate";
    static final String CONFIG_URL = "https://m.api.example/openapiv2/conf.html";
    static final String KEY_USER = "key_current_user";
    static final String KEY_DEVICE_ID = "key_device_id";

    /**
     * Every accessor alias returns this one instance.
     */
    private static final AppContext2 INSTANCE = new AppContext2();

    /** The server session: the user's state, and what the server said about the agreement and game. */
    public static class Session {
        public String state = "";
        public final Protocol protocol = new Protocol();
        public final Config config = new Config();
        public final Game game = new Game();
        public boolean loggedIn;
        /**
         * Never null while set through setAccount, which swaps a null account for an empty
         * AccountInfo.
         */
        public AccountInfo account = new AccountInfo();

        public static class Protocol {
            public String version = "";
        }

        public static class Config {
            public String clientId = "";
        }

        public static class Game {
            public String gameId = "";
        }

        /** Records the account handed to the game. */
        public void setAccount(boolean loggedIn, AccountInfo account) {
            this.loggedIn = loggedIn;
            this.account = account == null ? new AccountInfo() : account;
        }

        /** Ends the session: no state, no account. */
        public void close() {
            state = "";
            setAccount(false, new AccountInfo());
        }
    }

    /** The user's session state as a value. */
    public static class State {
        public final String value;

        State(String value) {
            this.value = value;
        }
    }

    /**
     * java.util.Observable notifies only after setChanged, so publish sets it before every notify.
     */
    private static class UserObservable extends Observable {
        void publish(UserInfo user) {
            setChanged();
            notifyObservers(user);
        }
    }

    /**
     * Holds defaults until loadConfig succeeds, and is then replaced as a whole, not merged.
     */
    private SdkConfig config = new SdkConfig();
    private UserInfo user = new UserInfo();
    private final Session session = new Session();
    private final UserObservable observers = new UserObservable();
    private String udid = "";

    public static AppContext2 get() { return INSTANCE; }
    public static AppContext2 getInstance() { return INSTANCE; }
    public static AppContext2 instance() { return INSTANCE; }

    public static String getAppKey() { return appKey; }
    public static String getAppName() { return sdkName; }
    public static String getSdkVersion() { return SDK_VERSION; }
    public static String getVersion() { return SDK_VERSION; }

    // ---- configuration

    public SdkConfig getConfig() { return config; }
    public SdkConfig config() { return config; }
    public SdkConfig gameConfig() { return config; }

    /**
     * Loads the SDK's configuration for the game from the config server; the callback is told
     * whether it arrived. The configuration stays at its defaults when it did not.
     */
    public void loadConfig(Activity activity, final Callback<Void> callback) {
        if (AppContext.getContext() == null) {
            AppContext.setContext(activity);
        }
        AppContext.setTopActivity(activity);
        GameInfo game = OperateEnv.get().getGameInfo();
        HttpClient client = HttpClient.create();
        client.setUrl(CONFIG_URL);
        client.addParam("func", "init");
        client.addParam("device", getDeviceId());
        client.addParam("game_key", game == null ? "" : game.getGameKey());
        client.addParam("sdk_version", SDK_VERSION);
        // The callback runs for failures too; on failure the config and session keep their earlier
        // values.
        client.request(SdkConfig.class, new Callback<SdkConfig>() {
            @Override
            public void onResult(Response<SdkConfig> response) {
                if (response.isSuccess()) {
                    config = response.getData();
                    // The session fields are copies, not links: they change again only on the next
                    // successful load.
                    session.protocol.version = config.account.agreementVersion;
                    session.config.clientId = config.gameInfo.clientId;
                    session.game.gameId = config.gameInfo.gameId;
                }
                // The caller gets a Void response built from this one, so it learns the outcome
                // and reads the SdkConfig through getConfig.
                callback.onResult(new Response<Void>(response));
            }
        });
    }

    // ---- user and session

    public UserInfo getUser() { return user; }
    public UserInfo user() { return user; }
    public UserInfo getUserInfo() { return user; }

    public boolean isLoggedIn() { return user.isLoggedIn(); }

    /** Makes {@code user} current, keeps it for the next start, and tells the observers. */
    public void setUser(UserInfo user) {
        // A null user becomes a fresh empty UserInfo, so the field is never null.
        this.user = user == null ? new UserInfo() : user;
        session.state = this.user.state;
        // Persists every change, including logout's empty user, so the next run's storedUser sees
        // the same state.
        Prefs.putString(KEY_USER, this.user.toJson().toString());
        // Observable notifies synchronously on the calling thread, after the write above.
        observers.publish(this.user);
    }

    /** Forgets the current user (also for the next start). */
    public void logout() {
        setUser(new UserInfo());
    }

    /** The user kept by the last run; an empty user when there is none. */
    public UserInfo storedUser() {
        UserInfo stored = new UserInfo();
        String json = Prefs.getString(KEY_USER, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                // On bad JSON the error is logged and whatever stored holds at that point is
                // returned.
                stored.parse(new JSONObject(json));
            } catch (Exception e) {
                Logger.warn(e);
            }
        }
        return stored;
    }

    /**
     * Loads the user kept by the last run. Without one the callback gets a failure with an empty
     * user at once; the kept user logs in again through the account flow.
     */
    public void loadUser(Activity activity, Callback<UserInfo> callback) {
        UserInfo stored = storedUser();
        // A kept user that is not logged in counts as none; the callback then runs before this
        // method returns.
        if (!stored.isLoggedIn()) {
            callback.onResult(new Response<UserInfo>(Response.FAILURE, stored));
            return;
        }
        // The session state is taken from the kept user before the relogin starts.
        session.state = stored.state;
        userLoader.load(activity, stored, callback);
    }

    /** Logs a kept user in again; the account area hands its flow in. */
    public interface UserLoader {
        void load(Activity activity, UserInfo user, Callback<UserInfo> callback);
    }

    /**
     * The default loader fails every time with an empty user, until setUserLoader installs
     * another.
     */
    private UserLoader userLoader = new UserLoader() {
        @Override
        public void load(Activity activity, UserInfo user, Callback<UserInfo> callback) {
            callback.onResult(new Response<UserInfo>(Response.FAILURE, new UserInfo()));
        }
    };

    public void setUserLoader(UserLoader loader) {
        this.userLoader = loader;
    }

    public void addUserObserver(Observer observer) { observers.addObserver(observer); }
    public void removeUserObserver(Observer observer) { observers.deleteObserver(observer); }

    public Session session() { return session; }
    public Session getSession() { return session; }
    /**
     * A snapshot: each call makes a new State that does not follow later changes to session.state.
     */
    public State getState() { return new State(session.state); }

    // ---- activity and context

    /** Whether the SDK's context is installed (false after the process was rebuilt). */
    public boolean isReady() { return AppContext.getContext() != null; }

    public Activity getActivity() { return AppContext.topActivity(); }
    public Activity currentActivity() { return getActivity(); }
    public Activity activity() { return getActivity(); }
    public Activity getTopActivity() { return getActivity(); }
    public Activity topActivity() { return getActivity(); }

    /** The UI context of the SDK: the activity on top. */
    public Activity getContext() { return getActivity(); }

    // ---- device

    /** The device description sent as "device" with requests (a JSON text). */
    public String getDeviceId() { return deviceJson(null, null).toString(); }
    public String deviceId() { return getDeviceId(); }
    public String getDevice() { return getDeviceId(); }
    public String device() { return getDeviceId(); }
    public String deviceInfo() { return getDeviceId(); }

    /** The device description for a given channel or user. */
    public String deviceFor(String extra) { return deviceJson("extra", extra).toString(); }

    /** The device description for an A/B test group. */
    public String abDeviceInfo(String abId) { return deviceJson("ab_id", abId).toString(); }

    /** The device description with a user's token. */
    public String encodeDevice(String token) { return deviceJson("token", token).toString(); }

    /**
     * Builds the common fields, then adds at most one extra pair, with a null value becoming an
     * empty string. For example, abDeviceInfo("g1") yields the base fields plus "ab_id":"g1".
     */
    private JSONObject deviceJson(String key, String value) {
        JSONObject o = new JSONObject();
        try {
            o.put("device_id", localDeviceId());
            o.put("udid", udid);
            o.put("model", Build.MODEL);
            o.put("os", "android");
            o.put("os_version", Build.VERSION.RELEASE);
            o.put("sdk_version", SDK_VERSION);
            o.put("channel", AppContext.getChannel());
            GameInfo game = OperateEnv.get().getGameInfo();
            o.put("game_key", game == null ? "" : game.getGameKey());
            if (key != null) {
                o.put(key, value == null ? "" : value);
            }
        } catch (Exception e) {
            Logger.warn(e);
        }
        return o;
    }

    /** A random id kept in the prefs from the first run on. */
    private String localDeviceId() {
        // With no context the id is blank, and nothing is generated or stored.
        if (AppContext.getContext() == null) {
            return "";
        }
        String id = Prefs.getString(KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            // Generated once; later calls read the stored value, so the id stays the same across
            // runs while the prefs keep it.
            id = UUID.randomUUID().toString();
            Prefs.putString(KEY_DEVICE_ID, id);
        }
        return id;
    }

    public String getUdid() { return udid; }
    public String getUdId() { return udid; }

    public void setUdid(String udid) {
        // Null is kept as an empty string, so the device JSON never carries a null udid.
        this.udid = udid == null ? "" : udid;
    }

    public String channel() { return AppContext.getChannel(); }

    /** Whether a minor's ID is confirmed by the guardian before it is submitted (guard). */
    public static class RealNameConfig {
        /**
         * On unless setCheckEnabled(false) is called.
         */
        private boolean checkEnabled = true;

        public boolean isCheckEnabled() { return checkEnabled; }

        public void setCheckEnabled(boolean enabled) { checkEnabled = enabled; }
    }

    public final RealNameConfig realNameConfig = new RealNameConfig();

    /** Button texts of the carrier login page, from the server's labels. */
    public static class LoginLabels {
        public String otherLoginText = "";
        public String accountLoginText = "";
    }

    public LoginLabels labels = new LoginLabels();

    private HeartbeatManager heartbeat;

    /** The anti-addiction heartbeat ("online timer") of the logged-in user. */
    public HeartbeatManager getHeartbeat() {
        // Created on first use and reused afterwards.
        if (heartbeat == null) {
            heartbeat = new HeartbeatManager();
        }
        return heartbeat;
    }

    public HeartbeatManager accountService() { return getHeartbeat(); }
    public HeartbeatManager timer() { return getHeartbeat(); }
    public HeartbeatManager getLoginService() { return getHeartbeat(); }

    public FloatingController getFloatWindow() { return FloatingController.getInstance(); }

    /**
     * Exchanges a refresh token (from the game-center app or the carrier login) for a session;
     * {@code key} is the uid or channel the device description is made for.
     */
    public void login(String refreshToken, String key, Callback<OauthModel> callback) {
        HttpClient client = HttpClient.create();
        client.setUrl("https://api.example/openapiv2/oauth-getinfobyrefresh.html");
        client.addParam("refresh_token", refreshToken);
        // The key becomes the "extra" field of the device JSON sent with the exchange.
        client.addParam("device", deviceFor(key));
        // The callback receives the parsed OauthModel; this method itself changes neither user nor
        // session.
        client.request(OauthModel.class, callback);
    }

    /** Whether a coupon arrived that the user center hasn't shown yet. */
    public static class CouponState {
        private boolean isNew;

        public boolean isNew() { return isNew; }

        public void setNew(boolean isNew) { this.isNew = isNew; }
    }

    /**
     * One per runtime, so every caller of getCouponState shares the same flag.
     */
    private final CouponState couponState = new CouponState();

    public CouponState getCouponState() { return couponState; }
}
