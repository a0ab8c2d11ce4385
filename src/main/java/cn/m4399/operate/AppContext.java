/*
 * Holds the SDK's process-wide static state: the application context, the installed LoaderParams,
 * the SDK name and channel, a weak reference to the top activity, and a shared cached thread pool.
 * install stores the params, sets the context when they carry one, and switches Logger's debug
 * mode. setContext also registers lifecycle callbacks on the Application, so the top activity
 * follows creates, resumes and destroys. The getters are aliases, and AppContext2 reads the
 * context and top activity from here.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.m4399.operate.support.component.ActivityLifecycleAdapter;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's application-wide context: the application {@link Context}, the start-up parameters
 * ({@link LoaderParams}), the activity on top, and a background executor.
 */
public class AppContext {
    private static Context context;
    /**
     * Starts as parameters without a context, so getConfig never returns null before install.
     */
    private static LoaderParams config = new LoaderParams(null);
    private static String sdkName = "";
    /**
     * Both stay empty until setup runs; getChannel feeds the "channel" field of AppContext2's
     * device description.
     */
    private static String channel = "";
    /**
     * Weak, so tracking the top activity does not keep a closed activity reachable.
     */
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);
    /**
     * The Application the callbacks were registered on; setContext compares against it so repeated
     * calls register only once per Application.
     */
    private static Application tracked;
    /**
     * Cached pool: threads are made on demand and reused, with no upper bound on their number.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /** Start-up parameters of the SDK; setters exist under the names both start paths use. */
    public static class LoaderParams {
        public final Context context;
        public String appKey;
        public String sdkKey;
        public String appName;
        public String title;
        public String version;
        public String channel;
        public String module;
        public String userAgent;
        /**
         * Default cache name, kept unless the caller overwrites the field.
         */
        public String cacheName = "m4399_operate_cache";
        public int theme;
        public int enterAnim;
        public int exitAnim;
        public int popEnterAnim;
        public int popExitAnim;
        public int animStyle;
        public boolean debug;
        public boolean autoInit;
        public boolean fullScreen;

        public LoaderParams(Context context) {
            this.context = context;
        }

        public void setAppKey(String appKey) { this.appKey = appKey; }
        public void setSdkKey(String sdkKey) { this.sdkKey = sdkKey; }
        public void setAppName(String appName) { this.appName = appName; }
        public void setTitle(String title) { this.title = title; }
        public void setVersion(String version) { this.version = version; }
        public void setChannel(String channel) { this.channel = channel; }
        /**
         * Build type and channel share one field, so whichever setter runs last wins.
         */
        public void setBuildType(String buildType) { setChannel(buildType); }
        public void setModule(String module) { this.module = module; }
        public void setUserAgent(String userAgent) { this.userAgent = userAgent; }
        public void setTheme(int theme) { this.theme = theme; }
        public void setEnterAnim(int enterAnim) { this.enterAnim = enterAnim; }
        public void setExitAnim(int exitAnim) { this.exitAnim = exitAnim; }
        /**
         * The Left/Right and Pop setters write the same two fields, popEnterAnim and popExitAnim.
         */
        public void setEnterAnimLeft(int anim) { this.popEnterAnim = anim; }
        public void setExitAnimRight(int anim) { this.popExitAnim = anim; }
        public void setPopEnterAnim(int anim) { setEnterAnimLeft(anim); }
        public void setPopExitAnim(int anim) { setExitAnimRight(anim); }
        public void setStyle(int animStyle) { this.animStyle = animStyle; }
        public void setAnimStyle(int animStyle) { setStyle(animStyle); }
        public void setDebug(boolean debug) { this.debug = debug; }
        public void setAutoInit(boolean autoInit) { this.autoInit = autoInit; }
        public void setFullScreen(boolean fullScreen) { this.fullScreen = fullScreen; }
    }

    /** Names the SDK before anything is installed. */
    public static void setup(String name, String buildChannel) {
        sdkName = name;
        channel = buildChannel;
    }

    /** Installs the parameters: application context, logger mode, activity tracking. */
    public static void install(LoaderParams params) {
        // Replaces the whole parameter object; fields unset on params take Java defaults, not
        // earlier values.
        config = params;
        // Without a context in params, the earlier context, if any, is kept.
        if (params.context != null) {
            setContext(params.context);
        }
        Logger.setDebug(params.debug);
    }

    public static void start(LoaderParams params) {
        install(params);
    }

    /** Sets the context alone (tests and early callers); tracks the activities of the app. */
    public static void setContext(Context ctx) {
        // Keeps the application context when there is one, so the static field does not hold an
        // activity.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // An activity passed in becomes top at once, before any lifecycle callback fires.
        if (ctx instanceof Activity) {
            topActivity = new WeakReference<>((Activity) ctx);
        }
        // A repeat call with the same Application skips registration, so callbacks do not stack; a
        // different Application gets its own set.
        if (context instanceof Application && context != tracked) {
            tracked = (Application) context;
            ((Application) context).registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) { topActivity = new WeakReference<>(activity); }
                public void onActivityResumed(Activity activity) { topActivity = new WeakReference<>(activity); }
                public void onActivityDestroyed(Activity activity) {
                    // Clears only when the destroyed activity is still the top one; destroying one
                    // underneath keeps the current top.
                    if (topActivity.get() == activity) topActivity = new WeakReference<>(null);
                }
            });
        }
    }

    public static Context getContext() { return context; }
    public static Context context() { return getContext(); }
    public static Context get() { return getContext(); }

    public static LoaderParams getConfig() { return config; }
    public static LoaderParams config() { return getConfig(); }
    /** The animations of the installed parameters. */
    public static LoaderParams animation() { return getConfig(); }

    public static String getSdkName() { return sdkName; }
    public static String getChannel() { return channel; }

    /** The activity on top, null when none is alive. */
    public static Activity topActivity() {
        Activity top = topActivity.get();
        // A finishing activity counts as absent, and the weak reference also yields null once the
        // activity is collected.
        return top == null || top.isFinishing() ? null : top;
    }

    static void setTopActivity(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    /** The SDK runtime; "AppContext.getInstance()" and "AppContext2" are the same object. */
    public static AppContext2 getInstance() { return AppContext2.get(); }

    public static ExecutorService getExecutor() { return executor; }

    public static View inflate(int layoutId) {
        // Inflates with no parent view, so the root's layout attributes have no parent to apply
        // to.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    /** A new view of the SDK's layout named like the view {@code id}, its root (e.g. a banner). */
    public static View findView(int id) {
        // Takes the resource entry name of id and looks up the layout of that name through Res.
        // For example, a view id whose entry name is banner inflates the layout named banner.
        return inflate(Res.layout(context.getResources().getResourceEntryName(id)));
    }
}
