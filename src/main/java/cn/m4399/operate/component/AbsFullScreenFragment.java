/*
 * Base fragment for full-screen pages inside an AbsActivity. setupViews runs once the root view
 * exists. The navigation calls go to the host activity when it is an AbsActivity and otherwise do
 * nothing, except navigateBack, which then closes the page. Back presses are routed to onBack, and
 * close always runs onExit before finish.
 */
package cn.m4399.operate.component;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.AbsFragment;

/**
 * A full-screen page of an {@link AbsActivity}: it moves to other pages, goes back, and closes
 * the activity. Back goes to {@link #onBack()}, closing to {@link #onExit()}.
 */
public abstract class AbsFullScreenFragment extends AbsFragment {

    @Override
    protected void onRootCreated(View root) {
        // Views are built only once the root exists, so findView calls inside setupViews can find
        // their targets.
        setupViews();
    }

    protected void setupViews() {
    }

    /**
     * A missing view is skipped silently, so one layout may leave out optional buttons.
     */
    public void bindClick(int id, View.OnClickListener listener) {
        View view = findView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void startFragment(Fragment fragment, boolean addToBackStack) {
        FragmentActivity activity = getActivity();
        // Under any other activity the call does nothing: no fragment is shown.
        if (activity instanceof AbsActivity) {
            ((AbsActivity) activity).startFragment(fragment, addToBackStack);
        }
    }

    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        // Same as startFragment; whether the old page is replaced or stacked is up to AbsActivity.
        startFragment(fragment, addToBackStack);
    }

    public void navigateBack() {
        FragmentActivity activity = getActivity();
        // Without an AbsActivity host there is no page stack to go back in, so the page closes
        // instead.
        if (activity instanceof AbsActivity) {
            ((AbsActivity) activity).navigateBack();
        } else {
            close();
        }
    }

    @Override
    public boolean onBackPressed() {
        return onBack();
    }

    /**
     * Handles back; false lets the activity go back a page.
     */
    public boolean onBack() {
        return false;
    }

    /**
     * Runs when this page closes the activity.
     */
    public void onExit() {
    }

    /**
     * onExit runs first, while the fragment is still attached, and only then is the activity
     * finished.
     */
    public void close() {
        onExit();
        finish();
    }
}
