/*
 * Hosts a stack of fragment pages in a single container that it builds in code. The Builder packs
 * the first page's class name, its argument bundle and an optional theme into the intent. onCreate
 * applies the theme, builds the container and creates the first page only on a fresh start,
 * because a restored activity gets its fragments back from the saved state. Later pages come
 * through startFragment. A back press goes to the current AbsFragment first, then pops the back
 * stack or finishes the activity.
 */
package cn.m4399.operate.support.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import cn.m4399.operate.Res;

/**
 * An activity hosting the SDK's fragment pages in its container (m4399_fragment_container). The
 * first page, its arguments and the theme come in the start intent (see {@link Builder}).
 */
public abstract class AbsActivity extends android.support.v4.app.FragmentActivity {
    public static final String KEY_FRAGMENT = "AbsActivity.KEY_FRAGMENT";
    public static final String KEY_ARGS = "AbsActivity.KEY_ARGS";
    public static final String KEY_THEME = "AbsActivity.KEY_THEME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it takes effect for the window and
        // the views created afterwards. A value of 0 keeps the manifest's theme.
        int theme = getIntent().getIntExtra(KEY_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // onCreate and every transaction find the container by this same resource id.
        container.setId(Res.id("m4399_fragment_container"));
        FrameLayout root = new FrameLayout(this);
        root.addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        if (savedInstanceState == null) {
            String name = getIntent().getStringExtra(KEY_FRAGMENT);
            if (name == null) {
                // Without the name of a first page there is nothing to show, so the activity
                // closes at once.
                finish();
                return;
            }
            Fragment first = Fragment.instantiate(this, name, getIntent().getBundleExtra(KEY_ARGS));
            getSupportFragmentManager().beginTransaction()
                    .add(Res.id("m4399_fragment_container"), first).commit();
        }
    }

    /**
     * Shows the page in place of the current one; with addToBackStack, back returns to it.
     */
    public void startFragment(Fragment fragment, boolean addToBackStack) {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction().replace(Res.id("m4399_fragment_container"), fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // Commits even after the state is saved; a transaction made then can be lost if the
        // activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Back to the previous page, or closes the activity on the first one.
     */
    public void navigateBack() {
        FragmentManager manager = getSupportFragmentManager();
        // Only back-stack entries count, so back on the first page ends the activity, since that
        // page was added without addToBackStack.
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(Res.id("m4399_fragment_container"));
        // The page gets the first chance at back. Only when it returns false does the activity
        // navigate.
        if (current instanceof AbsFragment && ((AbsFragment) current).onBackPressed()) {
            return;
        }
        navigateBack();
    }

    public static Builder with(Activity activity, Class<? extends Activity> activityClass) {
        return new Builder(activity, activityClass);
    }

    /**
     * Starts an {@link AbsActivity} with its first page: {@code with(..).fragment(..).start()}.
     */
    public static class Builder {
        private final Activity activity;
        private final Intent intent;

        Builder(Activity activity, Class<? extends Activity> activityClass) {
            this.activity = activity;
            intent = new Intent(activity, activityClass);
        }

        public Builder fragment(Class<? extends Fragment> fragmentClass) {
            intent.putExtra(KEY_FRAGMENT, fragmentClass.getName());
            return this;
        }

        public Builder args(Bundle args) {
            intent.putExtra(KEY_ARGS, args);
            return this;
        }

        public Builder extra(String key, String value) {
            // Merges into the argument bundle already set. Calling args after extra replaces the
            // extras, while calling extra after args adds to them.
            Bundle args = intent.getBundleExtra(KEY_ARGS);
            args = args == null ? new Bundle() : args;
            args.putString(key, value);
            return args(args);
        }

        public Builder theme(int styleId) {
            intent.putExtra(KEY_THEME, styleId);
            return this;
        }

        public void start() {
            activity.startActivity(intent);
        }

        public void start(int requestCode) {
            activity.startActivityForResult(intent, requestCode);
        }

        public Builder setFragment(Class<? extends Fragment> c) { return fragment(c); }
        public Builder setArgs(Bundle args) { return args(args); }
    }
}
